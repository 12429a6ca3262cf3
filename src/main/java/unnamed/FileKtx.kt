/*
 * File helpers that build a child path, delete a file only if it exists, and open a
 * ParcelFileDescriptor after creating the file when it is absent.
 */
package unnamed

import android.os.ParcelFileDescriptor
import java.io.File

fun File.createFileInDirectory(name: String) = File(this, name)

fun File.deleteFile() {
    if(this.exists()) {
        delete()
    }
}

fun File.openParcelFileDescriptor(
    mode: Int = ParcelFileDescriptor.MODE_READ_WRITE
): ParcelFileDescriptor {

    if(!this.exists()) {
        this.createNewFile()
    }

    return ParcelFileDescriptor.open(this, mode)
}
