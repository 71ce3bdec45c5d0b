/*
 * Carries one inbox video message between storage, the list adapter and the download task as a
 * plain bean with no logic of its own. Fields are set one at a time after construction, so an
 * unset string stays null and an unset number stays 0. VideoDownloadTask matches items by
 * messageId after a download. On success it sets downloadState to 1 and stores the local file path
 * through setVideoPath.
 */
package com.valnovik.messages;

/**
 * Holds one inbox video message. rowId -1 means no id has been set yet.
 */
public class VideoMessage {

    private int rowId=-1;
    private String contactName=null;
    private String imagePath=null;;
    /**
     * Local path of the downloaded file. It is null until a path is set, for example by
     * VideoDownloadTask after a successful download.
     */
    private String videoPath=null;
    private String time=null;
    private int viewCount=0;
    private int messageId=0;
    private String contactNumber=null;
    private int blockStatus=0;
    private String extra=null;
    private int downloadState=0;
    private String videoUrl=null;
    private String thumbPath=null;

    public VideoMessage()
    {

    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }
    public void setThumbPath(String thumbPath)
    {
        this.thumbPath=thumbPath;
    }

    public String getContactName() {
        return contactName;
    }
    public void setViewCount(int count)
    {
        this.viewCount=count;
    }
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getImagePath() {
        return imagePath;
    }
    public void setMessageId(int messageId)
    {
        this.messageId=messageId;
    }
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }
    public void setBlockStatus(int blockStatus)
    {
        this.blockStatus=blockStatus;
    }
    public void setVideoPath(String path) {
        this.videoPath=path;
    }
    public String getThumbPath()
    {
        return this.thumbPath;
    }
    public void setDownloadState(int state)
    {
        this.downloadState=state;
    }
    public void setTime(String time)
    {
        this.time=time;
    }
    public String getTime()
    {
        return this.time;
    }
    public void setContactNumber(String number)
    {
        this.contactNumber=number;
    }
    public int getViewCount()
    {
        return this.viewCount;
    }
    public void setVideoUrl(String url)
    {
        this.videoUrl=url;
    }

    public int getMessageId()
    {
        return this.messageId;
    }

    public String getContactNumber()
    {
        return this.contactNumber;
    }

    public int getDownloadState()
    {
        return this.downloadState;
    }

    public String getVideoUrl()
    {
        return this.videoUrl;
    }
}
