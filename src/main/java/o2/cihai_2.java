/*
 * A PDF name tree whose values are complex file specifications. Each leaf value is wrapped as a
 * PDComplexFileSpecification, and each child node is built as this same class, so every level of
 * the tree converts values in the same way.
 */
package o2;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.common.PDNameTreeNode;
import com.tom_roush.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;

public class cihai_2 extends PDNameTreeNode<PDComplexFileSpecification> {

    public cihai_2(COSDictionary object) {
        super(object);
    }

    @Override
    protected PDComplexFileSpecification convertCOSToPD(COSBase base) {
        // A value that is not a COSDictionary throws ClassCastException here.
        return new PDComplexFileSpecification((COSDictionary) base);
    }

    @Override
    protected PDNameTreeNode<PDComplexFileSpecification> createChildNode(COSDictionary dic) {
        return new cihai_2(dic);
    }
}
