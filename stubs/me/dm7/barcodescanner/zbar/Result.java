// Stand-in for the zbar QR scanner's me.dm7.barcodescanner.zbar.Result (the scanner is native code with a camera).
package me.dm7.barcodescanner.zbar;

/** What a scan read. */
public class Result {
    private final String contents;

    public Result(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
