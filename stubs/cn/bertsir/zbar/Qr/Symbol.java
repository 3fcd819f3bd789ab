// Stand-in for the ZBar scanner's result symbol (cn.bertsir.zbar.Qr.Symbol), which is not served:
// the decoded text and the ZBar symbology number.
package cn.bertsir.zbar.Qr;

/**
 * Lacks the bounds and quality of ZBar's Symbol.
 */
public class Symbol {
    private final int type;
    private final String data;

    Symbol(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
