package com.ixtalor.paysdk.utils;

import com.ixtalor.provider.ApplicationProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * Text of a file in the app's assets, or null when it can't be read. It runs before
     * ApplicationProvider.register, so the context comes from its reflection fallback.
     */
    public static String getAssetsFileContent(String assetsFileName) {
        try (InputStream in = ApplicationProvider.context().getAssets().open(assetsFileName)) {
            return read(in);
        } catch (IOException e) {
            LogUtils.e("FileUtil", "assets file " + assetsFileName + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Text of a file packed beside the classes under the signature folder (META-INF), or "" when
     * there is none.
     */
    public static String getSignDirFileContent(String path) {
        // A path without a leading "/" resolves against this class's package.
        try (InputStream in = FileUtil.class.getResourceAsStream(path)) {
            // A null stream means there is no such resource.
            return in == null ? "" : read(in);
        } catch (IOException e) {
            return "";
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the whole file into memory.
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // Decodes as UTF-8 and trims, so a trailing newline or BOM-free padding is dropped.
        return out.toString("UTF-8").trim();
    }
}
