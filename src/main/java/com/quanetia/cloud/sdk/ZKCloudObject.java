/*
 * Empty abstract serializable base; subclasses share serialVersionUID 1.
 */
package com.quanetia.cloud.sdk;

import java.io.Serializable;

/**
 * TOP API: API接口类辅助类
 * 
 * 
 */
public abstract class ZKCloudObject implements Serializable {

	private static final long serialVersionUID = 1L;

}
