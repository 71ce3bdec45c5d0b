package com.valnovik.messages;

/**
 * Holds one inbox video message. messageId -1 means no id has been set yet.
 */
public class VideoMessage {

    private int messageId=-1;
    private String title=null;
    private String sender=null;;
    private String videoPath=null;
    private String thumbnailPath=null;
    private int viewCount=0;
    /**
     * Stored as int, not a millisecond long.
     */
    private int timestamp=0;
    private String contactNumber=null;
    private int status=0;
    private String extra=null;
    /**
     * 0 until VideoDownloadTask stores the file; it then sets this to 1 and sets videoPath to the
     * file's absolute path.
     */
    private int downloadState=0;
    private String thumbnailUrl=null;
    private String caption=null;

    public VideoMessage()
    {

    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
    public void setCaption(String caption)
    {
        this.caption=caption;
    }

    public String getTitle() {
        return title;
    }
    public void setViewCount(int count)
    {
        this.viewCount=count;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getSender() {
        return sender;
    }
    public void setTimestamp(int time)
    {
        this.timestamp=time;
    }
    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getVideoPath() {
        return videoPath;
    }
    public void setStatus(int status)
    {
        this.status=status;
    }
    public void setVideoPath(String path) {
        this.videoPath=path;
    }
    public String getCaption()
    {
        return this.caption;
    }
    public void setDownloadState(int state)
    {
        this.downloadState=state;
    }
    public void setThumbnailPath(String path)
    {
        this.thumbnailPath=path;
    }
    public String getThumbnailPath()
    {
        return this.thumbnailPath;
    }
    public void setContactNumber(String number)
    {
        this.contactNumber=number;
    }
    public int getViewCount()
    {
        return this.viewCount;
    }
    public void setThumbnailUrl(String url)
    {
        this.thumbnailUrl=url;
    }

    public int getTimestamp()
    {
        return this.timestamp;
    }

    public String getContactNumber()
    {
        return this.contactNumber;
    }

    public int getDownloadState()
    {
        return this.downloadState;
    }

    public String getThumbnailUrl()
    {
        return this.thumbnailUrl;
    }
}
