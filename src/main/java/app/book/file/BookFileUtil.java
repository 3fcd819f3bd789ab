/*
 * Turns a shelf entry's file path into local-book identity fields and produces MD5 hex digests.
 * fillLocalBook first checks that the file exists on disk. For source 3 it derives the book id
 * from md5 of the path, which hashes the string's bytes and passes the 16-byte digest to toHex.
 */
package app.book.file;

import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.StringUtil;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BookFileUtil {

    public static void fillLocalBook(ShelfBook shelfBook) {
        File bookFile = new File(shelfBook.getFilePath());
        if (!bookFile.exists()) {
            PluginRely.showToast("文件不存在！");
            return;
        }

        String bookPath = shelfBook.getFilePath();
        // Other sources pass the existence check but keep every field unchanged.
        if (shelfBook.getBookSource() == 3) {
            shelfBook.setBookId(BookFileUtil.md5(bookPath));
            shelfBook.setBookVersion("1.0");
            shelfBook.setIsGratis(true);
            shelfBook.setOperateState((byte) 5);
            shelfBook.setBookName(bookFile.getName());
        }
    }


    /**
     * 将byte[]转换为十六进制字符串
     */
    public static String toHex(byte[] md5byte) {
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5byte.length; i++) {
            // A Byte argument prints as two unsigned hex digits, so -1 becomes "ff" and the 16
            // digest bytes give 32 characters.
            String val = String.format("%02x", md5byte[i]);
            hexValue.append(val);
        }
        return hexValue.toString();
    }

    /**
     * MD5加码 生成32位md5码
     */

    public static String md5(String inStr) {

        if (StringUtil.isEmptyNull(inStr))
            return "";

        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }

        // getBytes uses the platform default charset, so ids for non-ASCII paths depend on it.
        byte[] byteArray = inStr.getBytes();
        md5.update(byteArray);
        byte[] md5Bytes = md5.digest();
        return toHex(md5Bytes);
    }
}
