/*
 * Mutable holder for one file's upload details: app identity, module name, file id, the
 * server-side file path, Base64 content and a FileItem. Getters and setters store and return
 * values exactly as given, with no validation or derivation between fields.
 */
package com.quanetia.cloud.sdk.bean;

import com.quanetia.cloud.sdk.FileItem;

public class FileBean {
  
	private String appId;
	
	private String appKey;
	
	/**
	 * Starts as "NONE", so a bean whose setter is never called still reports a value; passing null
	 * to setCosEncry replaces it with null.
	 */
	private String cosEncry = "NONE";
	
	private String moduleName;
	
	private String fileId;
	
	/**
	 * 服务端上的CloudServer文件路径
	 */
	private String cloudServerFileUrl;
	
	/**
	 * File转为BASE64
	 */
	private String base64Image;
	
	/**
	 * Kept independent of base64Image; the bean never derives one from the other.
	 */
	private FileItem file;

	public String getBase64Image() {
		return base64Image;
	}

	public void setBase64Image(String base64Image) {
		this.base64Image = base64Image;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getCloudServerFileUrl() {
		return cloudServerFileUrl;
	}

	public void setCloudServerFileUrl(String cloudServerFileUrl) {
		this.cloudServerFileUrl = cloudServerFileUrl;
	}

	public FileItem getFile() {
		return file;
	}

	public void setFile(FileItem file) {
		this.file = file;
	}

	public String getCosEncry() {
		return cosEncry;
	}

	public void setCosEncry(String cosEncry) {
		this.cosEncry = cosEncry;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	
	
}
