/*
 * Page holder for list replies. Its fields have no @ApiField, so JsonConverter sets none of them
 * and they are filled through the setters; page, size and total default to 0.
 */
package com.quanetia.cloud.sdk.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 分页内容
 */
public class Pager<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<T> list;

	private int page;

	private int size;

	private int total;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
