/*
 * Holds one post-like record with counts, flags, an author, attached books, cover images and a
 * video, and lets it pass between Android components as a Parcelable. The extType field switches
 * the like state and like count between two pairs of fields: zaned and zanCount when it is 1, like
 * and likesCount otherwise. Getters and setters for both go through that switch. Cover images come
 * from the comma-separated bookCovers string, which isCovers1 splits on demand into the covers
 * array that getExtCover1 then reads; getExtCover2 reads the books list instead. Only part of the
 * fields are written to and read back from a Parcel.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.interfaces.IHeaderInfo;

import java.util.List;

public class BookListInfo implements Parcelable, IHeaderInfo {
    /**
     * Like count used instead of likesCount when extType is 1; see getLikesCount.
     */
    private int zanCount;//推荐指数
    private int bookNumber;//书籍数量
    private int commentCount;//评论数
    private String chapterContent;
    private String clientTime;//书评时间
    private int collectCount;//收藏数
    private boolean collected;//是否收藏
    private String content;//评论内容
    private String date;
    private boolean deleted;
    private String href;
    private long id;
    private String images;//评论图片
    private int jumpType;//跳转类型
    private int likesCount;//点赞次数
    private String name;//名称
    private String time;
    private String type;
    private boolean like;
    private String bookCovers;//被评论书籍封面
    private BookDetailsTwo book;
    private List<BookDetailsTwo> books;//被评论书籍
    private AuthorUser author;//发布人
    private boolean isMaster;
    private List<BooklistThemeInfo> knows;//主题知识形成书单目录
    private String userId;
    private List<JSONObject> label;
    private boolean topping;
    private int userNumber;
    private String tenantName;
    private String intro;
    private long tenantId;
    private int visitCount;
    /**
     * Like flag used instead of like when extType is 1.
     */
    private boolean zaned;
    /**
     * Selects which like fields are active: 1 picks zaned and zanCount, and any other value picks
     * like and likesCount. It is not parcelled, so a copy read from a Parcel has 0 here and uses
     * like and likesCount.
     */
    private int extType;
    /**
     * Cache of bookCovers split on commas. Only isCovers1 fills it, and it is null until then or
     * after a refresh.
     */
    private String[] covers;
    private int shareCount;
    private int visible;
    private VideoInfo video;
    private boolean hasBook;

    /**
     * Returns the cover at position from the array isCovers1 built, or null for a negative or
     * too-large position. isCovers1 must have run with a true result first so that covers is
     * non-null.
     */
    public String getExtCover1(int position) {
        if (position >= 0 && position < covers.length)
            return covers[position];

        return null;
    }

    /**
     * Returns the book at position, or null when position is outside 0..books.size()-1. The books
     * list must be non-null, which isCovers2 checks.
     */
    public BookDetailsTwo getExtCover2(int position) {
        if (position >= 0 && position < books.size())
            return books.get(position);

        return null;
    }

    @Override
    public int getLikesCount() {
        // Example: with extType 1, zanCount 7 and likesCount 3, this returns 7; with extType 0 it
        // returns 3.
        return getExtType() == 1 ? zanCount : likesCount;
    }

    /**
     * Reports whether there is at least one cover and builds the cache on demand. With refresh
     * true the cache is dropped and rebuilt from the current bookCovers, so later edits to
     * bookCovers show up. Example: bookCovers "a.jpg,b.jpg" gives covers of length 2 and returns
     * true; a null or empty bookCovers leaves covers null and returns false.
     */
    public boolean isCovers1(boolean refresh) {
        if (refresh)
            covers = null;
        // A cache that is already filled skips the split.
        if (covers != null && covers.length > 0)
            return true;
        if (!TextUtils.isEmpty(bookCovers))
            covers = bookCovers.split(",");
        return covers != null && covers.length > 0;
    }

    /**
     * True when the books list holds at least one entry; false for null or empty.
     */
    public boolean isCovers2() {
        return books != null && books.size() > 0;
    }

    @Override
    public boolean isLike() {
        return getExtType() == 1 ? zaned : like;
    }

    /**
     * Writes to zaned or like depending on extType, so extType should be set before this call, or
     * the flag lands in the pair that isLike will not read.
     */
    public void setLike(boolean like) {
        if (getExtType() == 1)
            this.zaned = like;
        else
            this.like = like;
    }

    /**
     * Same routing as setLike: the count goes to zanCount when extType is 1, and to likesCount
     * otherwise.
     */
    public void setLikesCount(int likesCount) {
        if (getExtType() == 1)
            this.zanCount = likesCount;
        else
            this.likesCount = likesCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chapterContent);
        dest.writeString(this.clientTime);
        dest.writeInt(this.commentCount);
        dest.writeString(this.content);
        dest.writeLong(this.id);
        dest.writeString(this.images);
        dest.writeInt(this.likesCount);
        dest.writeString(this.time);
        dest.writeString(this.type);
        dest.writeByte(this.like ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMaster ? (byte) 1 : (byte) 0);
        dest.writeString(this.bookCovers);
        dest.writeInt(this.bookNumber);
        dest.writeString(this.name);
        dest.writeByte(this.topping ? (byte) 1 : (byte) 0);
        dest.writeInt(this.userNumber);
        dest.writeParcelable(this.video, flags);
    }

    public BookListInfo() {
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them, and any byte other than 0
     * reads as true. The video is read with VideoInfo's class loader so that its own Creator can
     * be found.
     */
    public BookListInfo(Parcel in) {
        this.chapterContent = in.readString();
        this.clientTime = in.readString();
        this.commentCount = in.readInt();
        this.content = in.readString();
        this.id = in.readLong();
        this.images = in.readString();
        this.likesCount = in.readInt();
        this.time = in.readString();
        this.type = in.readString();
        this.like = in.readByte() != 0;
        this.isMaster = in.readByte() != 0;
        this.bookCovers = in.readString();
        this.bookNumber = in.readInt();
        this.name = in.readString();
        this.topping = in.readByte() != 0;
        this.userNumber = in.readInt();
        this.video = in.readParcelable(VideoInfo.class.getClassLoader());
    }

    /**
     * Required by Parcelable: rebuilds instances through the Parcel constructor and allocates
     * typed arrays.
     */
    public static final Creator<BookListInfo> CREATOR = new Creator<BookListInfo>() {
        @Override
        public BookListInfo createFromParcel(Parcel source) {
            return new BookListInfo(source);
        }

        @Override
        public BookListInfo[] newArray(int size) {
            return new BookListInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public AuthorUser getAuthor() {
        return author;
    }

    public BookDetailsTwo getBook() {
        return book;
    }

    public String getBookCovers() {
        return bookCovers;
    }

    public int getBookNumber() {
        return bookNumber;
    }

    public List<BookDetailsTwo> getBooks() {
        return books;
    }

    public String getChapterContent() {
        return chapterContent;
    }

    public String getClientTime() {
        return clientTime;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * IHeaderInfo's comment count; it returns the same field as getCommentCount.
     */
    @Override
    public int getCommentsCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public int getExtType() {
        return extType;
    }

    public String getHref() {
        return href;
    }

    public long getId() {
        return id;
    }

    public String getImages() {
        return images;
    }

    public String getIntro() {
        return intro;
    }

    public int getJumpType() {
        return jumpType;
    }

    public List<BooklistThemeInfo> getKnows() {
        return knows;
    }

    public List<JSONObject> getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public int getShareCount() {
        return shareCount;
    }

    public long getTenantId() {
        return tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public int getVisible() {
        return visible;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public int getZanCount() {
        return zanCount;
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isHasBook() {
        return hasBook;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public boolean isTopping() {
        return topping;
    }

    public boolean isZaned() {
        return zaned;
    }

    public void setAuthor(AuthorUser author) {
        this.author = author;
    }

    public void setBook(BookDetailsTwo book) {
        this.book = book;
    }

    public void setBookCovers(String bookCovers) {
        this.bookCovers = bookCovers;
    }

    public void setBookNumber(int bookNumber) {
        this.bookNumber = bookNumber;
    }

    public void setBooks(List<BookDetailsTwo> books) {
        this.books = books;
    }

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public void setClientTime(String clientTime) {
        this.clientTime = clientTime;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setExtType(int extType) {
        this.extType = extType;
    }

    public void setHasBook(boolean hasBook) {
        this.hasBook = hasBook;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setKnows(List<BooklistThemeInfo> knows) {
        this.knows = knows;
    }

    public void setLabel(List<JSONObject> label) {
        this.label = label;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setTenantId(long tenantId) {
        this.tenantId = tenantId;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTopping(boolean topping) {
        this.topping = topping;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    public void setZaned(boolean zaned) {
        this.zaned = zaned;
    }
}
