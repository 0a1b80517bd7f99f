// Stand-in for the Dropbox client API. The storage server is replaced by a local folder, named by
// the system property dropbox.stub.dir (default: dropbox-stub under java.io.tmpdir), where
// listing, upload and download do real file work; a missing path gives error 404.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DropboxAPI<SESS_T> {
    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    /** One file or folder; contents lists a folder's entries when they were asked for. */
    public static class Entry {
        public String path;
        public String size;
        public String modified;
        public List<Entry> contents;

        public String fileName() {
            String name = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            return name.substring(name.lastIndexOf('/') + 1);
        }
    }

    private static File file(String path) {
        String root = System.getProperty("dropbox.stub.dir",
                new File(System.getProperty("java.io.tmpdir"), "dropbox-stub").getPath());
        return new File(root, path);
    }

    private static Entry entry(String path, File file) {
        Entry entry = new Entry();
        entry.path = path;
        entry.size = (file.isDirectory() ? 0 : file.length()) + " bytes";
        entry.modified = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
                .format(new Date(file.lastModified()));
        return entry;
    }

    /** Up to fileLimit entries of a folder are listed when list is set; hash and rev are unused. */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
            throws DropboxException {
        File file = file(path);
        if (!file.exists())
            throw new DropboxServerException(404, path);
        Entry entry = entry(path, file);
        if (list && file.isDirectory()) {
            String[] names = file.list();
            Arrays.sort(names);
            entry.contents = new ArrayList<Entry>();
            String dir = path.endsWith("/") ? path : path + "/";
            for (int i = 0; i < names.length && i < fileLimit; i++)
                entry.contents.add(entry(dir + names[i], new File(file, names[i])));
        }
        return entry;
    }

    /** Stores length bytes of in at path, replacing any file there; listener is unused. */
    public void putFileOverwrite(String path, InputStream in, long length, ProgressListener listener)
            throws DropboxException {
        File file = file(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            copy(in, out, length);
        } catch (IOException e) {
            throw new DropboxException(e);
        }
    }

    /** Writes the file at path to out; rev and listener are unused. */
    public void getFile(String path, String rev, OutputStream out, ProgressListener listener)
            throws DropboxException {
        File file = file(path);
        if (!file.isFile())
            throw new DropboxServerException(404, path);
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out, file.length());
        } catch (IOException e) {
            throw new DropboxException(e);
        }
    }

    private static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        while (done < length) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, length - done));
            if (n < 0)
                throw new IOException("stream ended after " + done + " of " + length + " bytes");
            out.write(buffer, 0, n);
            done += n;
        }
    }
}
