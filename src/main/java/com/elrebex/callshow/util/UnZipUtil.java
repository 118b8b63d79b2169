/*
 * Extracts zip archives into a directory and builds zip archives from files or directory trees.
 * Extraction streams entries through ZipInputStream and checks each target path with getEntryFile
 * so it stays under the base path. It reports the extracted entry names to the caller only after
 * every entry is written. Compression walks the file tree recursively through compress,
 * compressDirectory and compressFile, naming each entry by its path relative to the starting point
 * with forward slashes.
 */
package com.elrebex.callshow.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class UnZipUtil
{
    /**
     * Buffer size for both reading and writing: 128 KiB, i.e. 131072 bytes.
     */
    private static final int BUFFER = 128 * 1024;

    /**
     * Convenience form that discards the list of extracted names.
     */
    public static boolean unZipFile(String src, String basePath)
    {
        return unZipFile(src, basePath, null);
    }

    /**
     * Closes the given stream once all entries are extracted. If an exception escapes, no names
     * are added to unzipFileList, even for entries already written.
     */
    public static void unZipFile(InputStream srcInputStream, String basePath, List<String> unzipFileList) throws IOException
    {
        CheckedInputStream checksum = new CheckedInputStream(srcInputStream, new CRC32());
        BufferedInputStream bis = new BufferedInputStream(checksum, BUFFER);
        ZipInputStream zis = new ZipInputStream(bis);
        ZipEntry entry = zis.getNextEntry();

        // 需要解压的文件
        List unzipFiles = new ArrayList<String>();

        while (entry != null)
        {
            // Directory entries are recorded too, so the list follows archive order, with names
            // exactly as stored in the archive.
            String name = entry.getName();
            // 将解压出来的文件名保存下来
            unzipFiles.add(name);
            // 创建文件
            if (!entry.isDirectory())
            {
                File file = getEntryFile(basePath, name);
                // An existing file at the target is replaced: it is deleted, its parent
                // directories are created and a new empty file is made before copying.
                if(file.exists())
                {
                    file.delete();
                }

                final File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);

                int count;
                byte data[] = new byte[BUFFER];
                try
                {
                    // ZipInputStream.read returns -1 at the end of the current entry, not of the
                    // whole archive, so this loop copies exactly one entry.
                    while ((count = zis.read(data, 0, BUFFER)) != -1)
                    {
                        fos.write(data, 0, count);
                    }
                }
                finally
                {
                    fos.close();
                }
            }
            else
            {
                final File nestedDir = getEntryFile(basePath, name);
                nestedDir.mkdirs();
            }
            entry = zis.getNextEntry();
        }
        zis.close();

        if (unzipFileList != null)
        {
            unzipFileList.addAll(unzipFiles);
        }
    }

    /**
     * Builds the target by plain concatenation, so basePath must end with a separator for entries
     * to land inside it; without one it acts as a name prefix, and the check uses its parent
     * directory. Example: basePath "/d/out/" with name "a/b.txt" gives "/d/out/a/b.txt", which is
     * accepted under the prefix "/d/out/". The name "../x" resolves to "/d/x" and throws
     * IOException.
     */
    private static File getEntryFile(String basePath, String name) throws IOException
    {
        File file = new File(basePath + name);
        File baseDir = new File(basePath).getAbsoluteFile();
        if (!basePath.isEmpty() && !basePath.endsWith("/") && !basePath.endsWith(File.separator))
        {
            baseDir = baseDir.getParentFile();
        }
        String baseCanonical = baseDir.getCanonicalPath();
        String fileCanonical = file.getAbsoluteFile().getCanonicalPath();
        // Appending a separator keeps a sibling such as "/d/output" from passing a prefix test
        // against "/d/out".
        String basePrefix = baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator;
        if (!fileCanonical.equals(baseCanonical) && !fileCanonical.startsWith(basePrefix))
        {
            throw new IOException("Invalid zip entry: " + name);
        }
        return file;
    }

    /**
     * Returns false instead of throwing for any IOException, including a missing source file or a
     * rejected entry name. It logs the outcome and the elapsed milliseconds either way.
     */
    public static boolean unZipFile(String src, String basePath, List<String> unzipFileList)
    {
        boolean success = true;
        long time = System.currentTimeMillis();
        try {
            File f = new File(src);
            unZipFile(new FileInputStream(f), basePath, unzipFileList);
        }
        catch (IOException e) {
            success = false;
            e.printStackTrace();
        }

        Lg.i("Unzip success:" + success + " src:" + src + " use time:" + (System.currentTimeMillis() - time) + " ms");
        return success;
    }

    /**
     * Does nothing if the source is missing. A directory source keeps its own name as the first
     * path segment of every entry: zipping "/a/res" that holds "img/x.png" yields the entry
     * "res/img/x.png". isProgressMax selects the highest deflate level; otherwise the stream's
     * default level is used.
     */
    public static void zip(String srcFilePath, String zipFileName, boolean isProgressMax) throws IOException
    {
        File srcFile = new File(srcFilePath);
        if(!srcFile.exists())
        {
            return;
        }

        //创建ZIP
        File zipFile = new File(zipFileName);
        if(zipFile.exists())
        {
            FileUtil.deleteDirOrFile(zipFile.getAbsolutePath());
        }

        FileOutputStream outputStream = new FileOutputStream(zipFile);
        CheckedOutputStream cos = new CheckedOutputStream(outputStream, new CRC32());
        ZipOutputStream zipOutputStream = new ZipOutputStream(cos);
        if(isProgressMax)
        {
            zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
        }

        try
        {
            compress(srcFile, zipOutputStream, "");
        }
        finally
        {
            zipOutputStream.close();
        }
    }

    /**
     * Unlike zip, a directory's children are placed at the archive root without the directory's
     * own name: "/a/res" holding "img/x.png" yields "img/x.png". A plain file is stored under its
     * own name.
     */
    public static void zipDirectoryContent(String resDirPath, String outZipFilePath, boolean procMax) throws IOException
    {
        File resFile = new File(resDirPath);
        if(!resFile.exists())
        {
            return;
        }

        //创建ZIP
        File outZipFile = new File(outZipFilePath);
        if(outZipFile.exists())
        {
            FileUtil.deleteDirOrFile(outZipFile.getAbsolutePath());
        }

        FileOutputStream outputStream = new FileOutputStream(outZipFile);
        CheckedOutputStream cos = new CheckedOutputStream(outputStream, new CRC32());
        ZipOutputStream zipOutputStream = new ZipOutputStream(cos);
        if(procMax)
        {
            zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
        }

        try
        {
            if(resFile.isDirectory())
            {
                File[] list = resFile.listFiles();
                for(File file : list)
                {
                    compress(file, zipOutputStream, "");
                }
            }
            else
            {
                compress(resFile, zipOutputStream, "");
            }

            zipOutputStream.flush();
        }
        finally
        {
            zipOutputStream.close();
        }
    }


    /**
     * baseDir is the entry-name prefix built so far. It is empty at the top level and ends in "/"
     * below it.
     */
    private static void compress(File file, ZipOutputStream zos, String baseDir) throws IOException
    {
        /**判断是目录还是文件 */
        if (file.isDirectory())
        {
            compressDirectory(file, zos, baseDir);
        }
        else
        {
            compressFile(file, zos, baseDir);
        }
    }

    /**压缩一个目录 **/
    private static void compressDirectory(File dir, ZipOutputStream zos, String baseDir) throws IOException
    {
        if (!dir.exists())
        {
            return;
        }

        // Only files produce entries, so an empty directory adds nothing to the archive.
        File[] files = dir.listFiles();

        for (int i = 0; i < files.length; i++)
        {
            /** 递归 **/
            compress(files[i], zos, baseDir + dir.getName() + "/");
        }
    }

    /** 压缩一个文件 **/
    private static void compressFile(File file, ZipOutputStream zos, String baseDir) throws IOException
    {
        if (!file.exists())
        {
            return;
        }

        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        try
        {
            // putNextEntry also closes the previous entry, so no explicit closeEntry is needed
            // between files; the last entry is closed when the stream is closed.
            ZipEntry entry = new ZipEntry(baseDir + file.getName());
            zos.putNextEntry(entry);
            int bufferCount = 0;
            byte bufs[] = new byte[BUFFER];
            while ((bufferCount = bis.read(bufs, 0, BUFFER)) != -1)
            {
                zos.write(bufs, 0, bufferCount);
            }
        }
        finally
        {
            bis.close();
        }
    }
}
