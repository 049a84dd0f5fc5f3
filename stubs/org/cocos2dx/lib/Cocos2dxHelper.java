// Stand-in for the cocos2d-x engine's Cocos2dxHelper (with the game's unZipObb addition).
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Cocos2dxHelper {
    private static Context context;

    /** Called by Cocos2dxActivity.onCreate. */
    public static void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    /**
     * Unzips &lt;obb dir&gt;/fileName into &lt;files dir&gt;/unzipDirName.
     * @return whether the archive was there (no shared storage: none) and fully unpacked
     */
    public static boolean unZipObb(String fileName, String unzipDirName) {
        File obbDir = context.getObbDir();
        File obb = new File(obbDir, fileName);
        if (obbDir == null || !obb.isFile()) {
            return false;
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(obb))) {
            String dir = new File(context.getFilesDir(), unzipDirName).getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(dir)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void terminateProcess() {
        Process.killProcess(Process.myPid());
    }
}
