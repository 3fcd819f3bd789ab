package x2;

import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSStream;
import com.tom_roush.pdfbox.pdmodel.ResourceCache;

import v2.XObjectWrapper;

/**
 * Wraps a resource cache, with Form as the subtype of the given owner.
 */
public class ConfigWrapper extends XObjectWrapper {

    public final ResourceCache config;

    public ConfigWrapper(COSStream owner, ResourceCache config) {
        super(owner, COSName.FORM);
        this.config = config;
    }
}
