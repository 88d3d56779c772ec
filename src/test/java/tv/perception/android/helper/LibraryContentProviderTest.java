/*
 * Writes one file into the app's files folder and another into that folder's parent, then opens
 * both through LibraryContentProvider by content URI. The first must come back byte for byte. The
 * second, reached through an encoded ../ in the path, must be refused with
 * IllegalArgumentException. The plain Application config keeps the app's own startup code out of
 * the test.
 */
package tv.perception.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryContentProviderTest {

    @Test
    public void servesAFileOfTheFilesFolderAndRefusesOneOutsideIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "content_image.jpg"))) {
            out.write("image".getBytes(StandardCharsets.UTF_8));
        }
        // Written one level above the files folder, where an escaping path would land.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir().getParentFile(), "secret"))) {
            out.write("secret".getBytes(StandardCharsets.UTF_8));
        }
        LibraryContentProvider provider = Robolectric.setupContentProvider(LibraryContentProvider.class);
        // The provider's contentDirName serves as the URI authority here.
        String authority = LibraryContentProvider.contentDirName;

        ParcelFileDescriptor fd = provider.openFile(Uri.parse("content://" + authority + "/content_image.jpg"), "r");
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            assertEquals("image", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // %2F is an encoded slash, so the path segment decodes to ../secret and points at the file
        // written above.
        assertThrows(IllegalArgumentException.class,
                () -> provider.openFile(Uri.parse("content://" + authority + "/..%2Fsecret"), "r"));
    }
}
