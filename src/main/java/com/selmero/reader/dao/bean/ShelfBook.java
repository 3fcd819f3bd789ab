/*
 * Holds one book entry on a user's shelf as a mutable bean: its identity, metadata, reading
 * position and sync flags. It also serves as a shelf item, alongside groups, through IShelItem.
 * Instances are created empty and filled through setters, built with the all-field constructor, or
 * rebuilt from a Parcel. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order. toBookDetailsTwo and toOpenReaderInfo copy subsets of the fields into other
 * model types, and equals and hashCode look only at identity and metadata fields, so reading
 * progress never affects equality.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.IShelItem;
import com.selmero.reader.model.bean.OpenReadInfo;

import java.util.Objects;

public class ShelfBook implements Parcelable, IShelItem, Cloneable
{
    /**
     * Nullable wrapper, unlike id; a null value survives a Parcel round trip through a leading
     * presence byte, and equals compares it with Objects.equals.
     */
    private Long     _id;

    private long     id;                 // 用户书籍ID

    private long     archiveId;          // 存档ID

    private boolean  isArchive;          // 是否存档

    private String   userId;             // 用户ID

    private String   filePath;           // 书籍路径

    private String   bookType;           // 书籍类型

    private String   bookId;             // 书籍ID

    private String   bookName;           // 书籍名称

    private String   bookVersion;        // 书籍版本

    private String   bookCoverUrl;       // 书籍封面图

    private String   bookClassify;       // 图书分类ID

    private String   bookAuthors;        // 作者名

    private String   translator;         // 翻译者

    private boolean  finishReading;      // 是否读完

    private int      readVisible;        // 是否可见

    private String   progress;           // 阅读进度

    private String   chapterId;          // 阅读所在章节ID

    private int      paragraphIndex;     // 段落索引ID

    private int      elementIndex;       // 元素索引ID

    private long     readTotalDuration;  // 阅读总时长

    private int      netState;           // 数据的网络同步状态

    private byte     operateState;       // 书架数据操作状态

    private boolean  isTop;              // 是否置顶

    /**
     * fastjson reads and writes this field under the JSON key updatedTime rather than under the
     * field name.
     */
    @JSONField(name = "updatedTime")
    private long     updateTime;         // 更新时间戳

    /**
     * Carried through a Parcel, but the all-field constructor does not set it, so any instance
     * built that way starts unselected.
     */
    private boolean  isSelected; // 是否选中

    /**
     * Not part of the Parcel layout, so an instance rebuilt from a Parcel starts with a null tag.
     */
    private Object   tag;        // 外部设置的tag

    private int      wordCount;     //总字数

    private boolean  isGratis;      //是否限免

    private int      gratisChapter; //限免章节

    private int      bookSource;    //书籍来源

    /**
     * Restored from a Parcel, but the all-field constructor leaves it at 0.
     */
    private int      index;         //书籍位置

    private boolean  isTogether;


    public ShelfBook()
    {

    }

    public void set_id(Long _id)
    {
        this._id = _id;
    }

    public Long get_id()
    {
        return this._id;
    }

    public long getId()
    {
        return this.id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public long getArchiveId()
    {
        return this.archiveId;
    }

    public void setArchiveId(long archiveId)
    {
        this.archiveId = archiveId;
    }

    public boolean getIsArchive()
    {
        return this.isArchive;
    }

    public void setIsArchive(boolean isArchive)
    {
        this.isArchive = isArchive;
    }

    public String getUserId()
    {
        return this.userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getFilePath()
    {
        return this.filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public String getBookType()
    {
        return this.bookType;
    }

    public void setBookType(String bookType)
    {
        this.bookType = bookType;
    }

    public String getBookId()
    {
        return this.bookId;
    }

    public void setBookId(String bookId)
    {
        this.bookId = bookId;
    }

    public String getBookName()
    {
        return this.bookName;
    }

    public void setBookName(String bookName)
    {
        this.bookName = bookName;
    }

    public String getBookVersion()
    {
        return this.bookVersion;
    }

    public void setBookVersion(String bookVersion)
    {
        this.bookVersion = bookVersion;
    }

    public String getBookCoverUrl()
    {
        return this.bookCoverUrl;
    }

    public void setBookCoverUrl(String bookCoverUrl)
    {
        this.bookCoverUrl = bookCoverUrl;
    }

    public String getBookClassify()
    {
        return this.bookClassify;
    }

    public void setBookClassify(String bookClassify)
    {
        this.bookClassify = bookClassify;
    }

    public String getBookAuthors()
    {
        return this.bookAuthors;
    }

    public void setBookAuthors(String bookAuthors)
    {
        this.bookAuthors = bookAuthors;
    }

    public String getTranslator()
    {
        return this.translator;
    }

    public void setTranslator(String translator)
    {
        this.translator = translator;
    }

    public boolean getFinishReading()
    {
        return this.finishReading;
    }

    public void setFinishReading(boolean finishReading)
    {
        this.finishReading = finishReading;
    }

    @Override
    public int getReadVisible()
    {
        return this.readVisible;
    }

    @Override
    public void setReadVisible(int readVisible)
    {
        this.readVisible = readVisible;
    }

    public String getProgress()
    {
        return this.progress;
    }

    public void setProgress(String progress)
    {
        this.progress = progress;
    }

    public String getChapterId()
    {
        return this.chapterId;
    }

    public void setChapterId(String chapterId)
    {
        this.chapterId = chapterId;
    }

    public int getParagraphIndex()
    {
        return this.paragraphIndex;
    }

    public void setParagraphIndex(int paragraphIndex)
    {
        this.paragraphIndex = paragraphIndex;
    }

    public int getElementIndex()
    {
        return this.elementIndex;
    }

    public void setElementIndex(int elementIndex)
    {
        this.elementIndex = elementIndex;
    }

    public long getReadTotalDuration()
    {
        return this.readTotalDuration;
    }

    public void setReadTotalDuration(long readTotalDuration)
    {
        this.readTotalDuration = readTotalDuration;
    }

    public int getNetState()
    {
        return this.netState;
    }

    public void setNetState(int netState)
    {
        this.netState = netState;
    }

    public byte getOperateState()
    {
        return this.operateState;
    }

    public void setOperateState(byte operateState)
    {
        this.operateState = operateState;
    }

    @Override
    public boolean getIsTop()
    {
        return this.isTop;
    }

    @Override
    public void setIsTop(boolean isTop)
    {
        this.isTop = isTop;
    }

    @Override
    public long getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(long updateTime)
    {
        this.updateTime = updateTime;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }

    public Object getTag()
    {
        return tag;
    }

    public void setTag(Object tag)
    {
        this.tag = tag;
    }

    public int getWordCount()
    {
        return wordCount;
    }

    public void setWordCount(int wordCount)
    {
        this.wordCount = wordCount;
    }

    public boolean getIsGratis()
    {
        return isGratis;
    }

    public void setIsGratis(boolean gratis)
    {
        isGratis = gratis;
    }

    public int getGratisChapter()
    {
        return gratisChapter;
    }

    public void setGratisChapter(int gratisChapter)
    {
        this.gratisChapter = gratisChapter;
    }

    public int getBookSource()
    {
        return bookSource;
    }

    public void setBookSource(int bookSource)
    {
        this.bookSource = bookSource;
    }

    @Override
    public int getIndex()
    {
        return index;
    }

    @Override
    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * getIsTogether/isTogether and setIsTogether/setTogether are two naming pairs over the same
     * field; either pair reads or writes the same value.
     */
    public boolean getIsTogether()
    {
        return isTogether;
    }

    public void setIsTogether(boolean together)
    {
        isTogether = together;
    }

    public boolean isTogether()
    {
        return isTogether;
    }

    public void setTogether(boolean together)
    {
        isTogether = together;
    }

    /**
     * Copies identity, type, authors, cover, version, current chapterId, word count and gratis
     * data into a fresh BookDetailsTwo; progress, paragraph and element indices and the user and
     * archive ids are not carried over.
     */
    public BookDetailsTwo toBookDetailsTwo()
    {
        BookDetailsTwo bookDetailsTwo = new BookDetailsTwo();
        bookDetailsTwo.setBookId(getBookId());
        bookDetailsTwo.setBookName(getBookName());
        bookDetailsTwo.setBookType(getBookType());
        bookDetailsTwo.setBookAuthors(getBookAuthors());
        bookDetailsTwo.setBookCoverUrl(getBookCoverUrl());
        bookDetailsTwo.setBookVersion(getBookVersion());
        bookDetailsTwo.setChapterId(getChapterId());
        bookDetailsTwo.setGratis(getIsGratis());
        bookDetailsTwo.setGratisChapter(getGratisChapter());
        bookDetailsTwo.setWordCount(getWordCount());
        return bookDetailsTwo;
    }

    /**
     * The shelf record's own id is passed as userBookId, separate from bookId; bookSource is
     * included here, but chapterId and the reading position are not.
     */
    public OpenReadInfo toOpenReaderInfo()
    {
        OpenReadInfo openReadInfo = new OpenReadInfo();
        openReadInfo.setBookId(bookId);
        openReadInfo.setBookName(bookName);
        openReadInfo.setUserBookId(getId());
        openReadInfo.setBookAuthors(bookAuthors);
        openReadInfo.setBookType(bookType);
        openReadInfo.setBookVersion(bookVersion);
        openReadInfo.setCove(bookCoverUrl);
        openReadInfo.setWordCount(wordCount);
        openReadInfo.setGratis(isGratis);
        openReadInfo.setGratisChapter(gratisChapter);
        openReadInfo.setBookSource(bookSource);
        return openReadInfo;
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
     * ShelfBook. Only ten fields are compared; for example, two records that differ only in
     * progress or paragraphIndex are equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ShelfBook other = (ShelfBook) obj;
        return id == other.id && archiveId == other.archiveId && isArchive == other.isArchive
                && Objects.equals(_id, other._id)
                && Objects.equals(userId, other.userId)
                && Objects.equals(filePath, other.filePath)
                && Objects.equals(bookType, other.bookType)
                && Objects.equals(bookId, other.bookId)
                && Objects.equals(bookName, other.bookName)
                && Objects.equals(bookVersion, other.bookVersion);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal objects always produce the same
     * hash.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(_id, id, archiveId, isArchive, userId, filePath, bookType, bookId, bookName, bookVersion);
    }

    /**
     * Sets every persisted field; isSelected, tag and index are not parameters and keep their
     * defaults of false, null and 0.
     */
    public ShelfBook(Long _id, long id, long archiveId, boolean isArchive, String userId, String filePath, String bookType, String bookId, String bookName, String bookVersion, String bookCoverUrl, String bookClassify, String bookAuthors, String translator, boolean finishReading, int readVisible, String progress, String chapterId, int paragraphIndex, int elementIndex, long readTotalDuration, int netState, byte operateState, boolean isTop, long updateTime, int wordCount, boolean isGratis, int gratisChapter, int bookSource, boolean isTogether)
    {
        this._id = _id;
        this.id = id;
        this.archiveId = archiveId;
        this.isArchive = isArchive;
        this.userId = userId;
        this.filePath = filePath;
        this.bookType = bookType;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookVersion = bookVersion;
        this.bookCoverUrl = bookCoverUrl;
        this.bookClassify = bookClassify;
        this.bookAuthors = bookAuthors;
        this.translator = translator;
        this.finishReading = finishReading;
        this.readVisible = readVisible;
        this.progress = progress;
        this.chapterId = chapterId;
        this.paragraphIndex = paragraphIndex;
        this.elementIndex = elementIndex;
        this.readTotalDuration = readTotalDuration;
        this.netState = netState;
        this.operateState = operateState;
        this.isTop = isTop;
        this.updateTime = updateTime;
        this.wordCount = wordCount;
        this.isGratis = isGratis;
        this.gratisChapter = gratisChapter;
        this.bookSource = bookSource;
        this.isTogether = isTogether;
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Because the Long can be null, a marker byte comes first: 0 means null and no long
        // follows, and 1 means a long follows.
        if (this._id == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeLong(this._id);
        }
        // The writes from here on fix the wire order; a field added or moved here must appear at
        // the same position in the Parcel constructor, or every later read lands on the wrong
        // bytes.
        dest.writeLong(this.id);
        dest.writeLong(this.archiveId);
        // Booleans travel as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isArchive ? (byte) 1 : (byte) 0);
        dest.writeString(this.userId);
        dest.writeString(this.filePath);
        dest.writeString(this.bookType);
        dest.writeString(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.bookVersion);
        dest.writeString(this.bookCoverUrl);
        dest.writeString(this.bookClassify);
        dest.writeString(this.bookAuthors);
        dest.writeString(this.translator);
        dest.writeByte(this.finishReading ? (byte) 1 : (byte) 0);
        dest.writeInt(this.readVisible);
        dest.writeString(this.progress);
        dest.writeString(this.chapterId);
        dest.writeInt(this.paragraphIndex);
        dest.writeInt(this.elementIndex);
        dest.writeLong(this.readTotalDuration);
        dest.writeInt(this.netState);
        dest.writeByte(this.operateState);
        dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
        dest.writeLong(this.updateTime);
        // isSelected and index are written here even though the all-field constructor does not
        // take them, so they survive a Parcel round trip.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.wordCount);
        dest.writeByte(this.isGratis ? (byte) 1 : (byte) 0);
        dest.writeInt(this.gratisChapter);
        dest.writeInt(this.bookSource);
        dest.writeInt(this.index);
        dest.writeByte( this.isTogether ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order that writeToParcel writes.
     */
    public ShelfBook(Parcel in)
    {
        if (in.readByte() == 0)
        {
            this._id = null;
        } else
        {
            this._id = in.readLong();
        }
        this.id = in.readLong();
        this.archiveId = in.readLong();
        // Any nonzero byte reads back as true.
        this.isArchive = in.readByte() != 0;
        this.userId = in.readString();
        this.filePath = in.readString();
        this.bookType = in.readString();
        this.bookId = in.readString();
        this.bookName = in.readString();
        this.bookVersion = in.readString();
        this.bookCoverUrl = in.readString();
        this.bookClassify = in.readString();
        this.bookAuthors = in.readString();
        this.translator = in.readString();
        this.finishReading = in.readByte() != 0;
        this.readVisible = in.readInt();
        this.progress = in.readString();
        this.chapterId = in.readString();
        this.paragraphIndex = in.readInt();
        this.elementIndex = in.readInt();
        this.readTotalDuration = in.readLong();
        this.netState = in.readInt();
        this.operateState = in.readByte();
        this.isTop = in.readByte() != 0;
        this.updateTime = in.readLong();
        this.isSelected = in.readByte() != 0;
        this.wordCount = in.readInt();
        this.isGratis = in.readByte() != 0;
        this.gratisChapter = in.readInt();
        this.bookSource = in.readInt();
        this.index = in.readInt();
        this.isTogether = in.readByte() != 0;
    }

    /**
     * Android looks up this static field, which must be named CREATOR, to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<ShelfBook> CREATOR = new Creator<ShelfBook>()
    {
        @Override
        public ShelfBook createFromParcel(Parcel source)
        {
            return new ShelfBook(source);
        }

        @Override
        public ShelfBook[] newArray(int size)
        {
            return new ShelfBook[size];
        }
    };

    // 复制时不保留 _id 和 id，选中状态、tag 与位置也不复制
    @Override
    public Object clone()
    {
     // Because the copy gets a null _id and an id of 0, it is not equal to an original that had
     // either set. For example, _id 5 and id 7 against null and 0 makes equals return false, while
     // an unsaved book with a null _id and id 0 clones to an equal object.
     return new ShelfBook(null,0L,archiveId,isArchive,userId,filePath,bookType,bookId,bookName,bookVersion,bookCoverUrl,bookClassify,bookAuthors,translator,finishReading,readVisible,progress,chapterId,paragraphIndex,elementIndex,readTotalDuration,netState,operateState,isTop,updateTime,wordCount,isGratis,gratisChapter,bookSource,isTogether);
    }
}
