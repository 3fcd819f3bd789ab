/*
 * Marked-content node that collects what falls inside it, text positions, wrapped XObjects and
 * nested Tags, in one list in the order added. The static create factory returns a PDFBox artifact
 * object for the Artifact name and a Tag for any other name. The getters each read one entry from
 * the property dictionary and return null, or -1 for getLevel, when there is no dictionary.
 */
package content;

import java.util.ArrayList;
import java.util.List;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.documentinterchange.markedcontent.PDMarkedContent;
import com.tom_roush.pdfbox.pdmodel.documentinterchange.taggedpdf.PDArtifactMarkedContent;
import com.tom_roush.pdfbox.text.TextPosition;

import v2.XObjectWrapper;

public class Tag extends PDMarkedContent {
    private final List<Object> contents;
    private final COSDictionary properties;
    private final String tag;

    public Tag(COSName name, COSDictionary properties) {
        super(name, properties);
        // A null name leaves the tag string null instead of failing.
        this.tag = name == null ? null : name.getName();
        this.properties = properties;
        this.contents = new ArrayList();
    }

    public static PDMarkedContent create(COSName name, COSDictionary properties) {
        return COSName.ARTIFACT.equals(name) ? new PDArtifactMarkedContent(properties) : new Tag(name, properties);
    }

    public String getTitle() {
        if (getProperties() == null) {
            return null;
        }
        return getProperties().getString(COSName.ACTUAL_TEXT);
    }

    public String getSubtitle() {
        if (getProperties() == null) {
            return null;
        }
        return getProperties().getString(COSName.ALT);
    }

    public String getSource() {
        if (getProperties() == null) {
            return null;
        }
        return getProperties().getString(COSName.E);
    }

    /**
     * Lang is read with getNameAsString, while the other text getters use getString.
     */
    public String getCaption() {
        if (getProperties() == null) {
            return null;
        }
        return getProperties().getNameAsString(COSName.LANG);
    }

    /**
     * Reads MCID; PDFBox's getInt gives -1 when the key is absent, the same result as having no
     * dictionary.
     */
    public int getLevel() {
        if (getProperties() == null) {
            return -1;
        }
        return getProperties().getInt(COSName.MCID);
    }

    public void addContent(XObjectWrapper content) {
        getContents().add(content);
    }

    /**
     * Returns the live list, so callers can add items of any type past the typed addContent
     * overloads.
     */
    public List<Object> getContents() {
        return this.contents;
    }

    public COSDictionary getProperties() {
        return this.properties;
    }

    public String getTag() {
        return this.tag;
    }

    public void addContent(TextPosition content) {
        getContents().add(content);
    }

    public void addContent(Tag tag) {
        getContents().add(tag);
    }

    @Override
    public String toString() {
        return "tag=" + this.tag + ", properties=" + this.properties + ", contents=" + this.contents;
    }
}
