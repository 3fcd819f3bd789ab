package qrcode.model;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.cos.COSName;

public class WidgetParser extends PDAnnotation {
    public WidgetParser(COSDictionary matrix) {
        super(matrix);
        // Runs after the superclass constructor, so getCOSObject() sees a set-up object.
        getCOSObject().setName(COSName.SUBTYPE, "Widget");
    }
}
