/*
 * Holds the metadata of one application package as a plain data bean that Gson fills from JSON and
 * writes back to it. Each field carries a SerializedName annotation, so the JSON keys, not the
 * Java names, fix the wire format: renaming a field is harmless, but changing an annotation is
 * not. The getters and setters only read and assign fields, with no checks, shared state or
 * required call order.
 */
package net.milelia;

import com.google.gson.annotations.SerializedName;

public class AppPackageInfo {
    /**
     * Mapped to the app_ver_code key, and read and written through getAppVersionCode and
     * setAppVersionCode.
     */
    @SerializedName("app_ver_code")
    private int appVersionCode;

    /**
     * @return the updateTime
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * @return the securityLevel
     */
    public int getSecurityLevel() {
        return securityLevel;
    }

    /**
     * @return the extension
     */
    public String getExtension() {
        return extension;
    }

    /**
     * @return the size
     */
    public String getSize() {
        // Returns the fileSize field, which is filled from the size key and kept as a String, so
        // callers must parse it themselves if they need a number.
        return fileSize;
    }

    /**
     * @return the checkStatus
     */
    public int getCheckStatus() {
        return checkStatus;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setAppVersionCode(int versionCode) {
        appVersionCode = versionCode;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    @SerializedName("app_ver_name")
    private String appVersionName;

    @SerializedName("id")
    private long fileId;

    @SerializedName("update_time")
    private long updateTime;

    @SerializedName("app_name")
    private String appName;

    /**
     * Starts at -1, and Gson leaves that value in place when the JSON has no security_level key,
     * because it builds the object through the no-argument constructor that runs these
     * initializers.
     */
    @SerializedName("security_level")
    private int securityLevel = -1;

    public long getFileId() {
        return fileId;
    }

    @SerializedName("file_type")
    private int fileType = 0;

    public int getFileType() {
        return fileType;
    }

    @SerializedName("pkg")
    private String packageName;

    @SerializedName("md5")
    private String md5Hash;

    @SerializedName("size")
    private String fileSize;

    @SerializedName("ext")
    private String extension;

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    /**
     * The JSON key here matches the Java field name, unlike most other fields, which use
     * underscored keys.
     */
    @SerializedName("checkStatus")
    private int checkStatus = 0;

    @SerializedName("filePath")
    private String filePath;

    @SerializedName("staus")
    private int status = 0;

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @SerializedName("type")
    private int type = 0;

    public int getType()
    {
        return type;
    }

    public String getMd5Hash() {
        return this.md5Hash;
    }

    @SerializedName("time")
    private long time;

    public int getAppVersionCode() {
        return this.appVersionCode;
    }

    /**
     * Like securityLevel, this stays at -1 when the score key is absent.
     */
    @SerializedName("score")
    private int score = -1;

    public void setScore(int score) {
        this.score = score;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getAppVersionName() {
        return this.appVersionName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMd5Hash(final String md5Hash) {
        this.md5Hash = md5Hash;
    }

    public int getScore() {
        return this.score;
    }

    public long getTime() {
        return this.time;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Pairs with getSize: both use the fileSize field that maps to the size key.
     */
    public void setSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getStatus() {
        return status;
    }
}
