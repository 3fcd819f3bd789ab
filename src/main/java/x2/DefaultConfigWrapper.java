/*
 * Adds nothing to ConfigWrapper; its constructor passes the owner stream and resource cache
 * straight up.
 */
package x2;

import com.tom_roush.pdfbox.cos.COSStream;
import com.tom_roush.pdfbox.pdmodel.ResourceCache;

public class DefaultConfigWrapper extends ConfigWrapper {
    public DefaultConfigWrapper(COSStream owner, ResourceCache config) {
        super(owner, config);
    }
}
