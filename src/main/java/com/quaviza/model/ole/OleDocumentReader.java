/*
 * Opens an OLE2 compound file with POIFS and classifies it from its root entries. A WordDocument
 * stream whose header ident matches is a plain doc, and one whose header holds HTML tags is copied
 * out as an HTML file. An EncryptionInfo entry together with an EncryptedPackage entry marks an
 * encrypted OOXML package. open must run first; for encrypted files, verifyPassword and then
 * extractToTempFile decrypt the package into the cache. destroy closes the file system and passes
 * extractedPath, which TempFileDeleter shares, to a background deletion thread.
 */
package com.quaviza.model.ole;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import org.apache.poi.hwpf.model.FibBase;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.IOUtils;

/**
 * OLE2复合文档读取器
 */
public final class OleDocumentReader
{
    /**
     * 文件类型
     *
     * -1：打开失败
     * 0：未知
     * 1：非加密的.doc文件格式
     * 2: 加密的OOXML文档
     * 3：不支持的文件格式
     * 4：伪装成doc文件的html网页
     */
    private int fileType = 0;

    /** 资源根目录*/
    private DirectoryNode rootDirectory = null;

    /** 加密信息对象*/
    private EncryptionInfo encryptionInfo = null;


    /** 打开的文件的绝对路径*/
    private String sourcePath = "";

    /** 提取到的文件绝对路径*/
    String extractedPath = "";



    /**
     * 打开OLE复合文档文件并判断其文件类型
     * @param file 文档文件
     * @param cacheDir 缓存目录
     * @return 文件类型，参见fileType
     */
    public final int open(File file, String cacheDir)
    {
        // Starts at -1 so that any WordDocument case that is not matched falls through to the
        // encryption check below.
        int type = -1;
        if (!file.exists())
            return -1;

        sourcePath = file.getAbsolutePath();
        POIFSFileSystem fileSystem;

        //打开OLE文件
        try
        {
            fileSystem = new POIFSFileSystem(file);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }

        //获取目录
        DirectoryNode rootDir = fileSystem.getRoot();

        //如果存在WordDocument文件，说明可能是doc文档
        if (rootDir.hasEntry("WordDocument"))
        {
            try
            {
                rootDir.getEntry("WordDocument");
                //读文件头
                byte[] rangHeader = new byte[512];
                //获取WordDocument文件
                DocumentInputStream docStream =  rootDir.createDocumentInputStream("WordDocument");
                //读取文件头数据
                int count = docStream.read(rangHeader);

                FibBase header = new FibBase(rangHeader, 0);

                // Masking to the low 16 bits keeps the comparison valid if the ident arrives
                // sign-extended; for example, -23060 masks to 0xA5EC.
                int magicNumber = header.getWIdent();

                //0xA5EC、0xA5DC: doc文件头的标识值
                if (((magicNumber & 0x0000FFFF) == 0xA5EC) || ((magicNumber & 0x0000FFFF) == 0xA5DC))
                {
                    type = 1;
                }
                else
                {
                    //如果文件内容是htm或者html
                    String content = new String(rangHeader, 0, Math.min(rangHeader.length, rangHeader.length));
                    // Only the first 512 bytes are searched for these tags, decoded with the
                    // platform default charset, so markup that starts later is not detected.
                    if (content.contains("<!DOCTYPE html>") || content.contains("<html>") || content.contains("<head>") || content.contains("<title>") || content.contains("<body"))
                    {
                        // The file name in cacheDir is fixed, so each HTML detection overwrites
                        // the previous copy.
                        File destinationHtml = new File(cacheDir + "/docreader.html");
                        FileOutputStream outStream = new FileOutputStream(destinationHtml);
                        // The header bytes were already consumed from the stream, so they are
                        // written first; the loop then copies the rest until read returns 0 or
                        // less.
                        outStream.write(rangHeader, 0, count);
                        while ((count = docStream.read(rangHeader)) > 0)
                            outStream.write(rangHeader, 0, count);

                        outStream.flush();
                        outStream.close();
                        type = 4;
                    }
                }
                //关闭文件
                docStream.close();
            }
            catch (FileNotFoundException e)
            {
                // Read failures are only printed; type stays -1 and the encryption check below
                // still runs.
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        //如果文件还不是合法的文件类型，那么可能是加密的docx文件
        if (type == -1)
        {
            //如果POI文件系统中同时存在两个基本的文件：EncryptionInfo和EncryptedPackage，那么可以基本确定是OOXML的加密文档格式
            if (rootDir.hasEntry("EncryptionInfo") && rootDir.hasEntry("EncryptedPackage"))
            {
                try
                {
                    encryptionInfo =  new EncryptionInfo(rootDir);
                    type = 2;
                }
                catch (Exception e)
                {
                    // A failed parse leaves encryptionInfo null and type at -1, so verifyPassword
                    // later returns false and extractToTempFile returns null.
                    e.printStackTrace();
                }
            }
            else
            {
                //如果有两个文件不同时具备，那指不定是什么文件格式
                type = 3;
            }
        }
        // Stored even when type is -1 or 3 so that destroy can close the file system; a missing
        // file or a failed POIFS open returns earlier, before this point.
        rootDirectory = rootDir;
        fileType = type;

        return type;
    }

    /**
     * Releases the POIFS file system and, if a decrypted copy exists, deletes that copy on a
     * separate thread.
     */
    public final void destroy()
    {
        encryptionInfo = null;
        if (rootDirectory != null)
        {
            IOUtils.closeQuietly(rootDirectory.getFileSystem());
            rootDirectory = null;
        }

        if (!TextUtils.isEmpty(extractedPath))
        {
            // TempFileDeleter reads extractedPath only when it runs and then clears it, so the
            // path must not be reassigned before the thread finishes.
            Thread deleteThread = new Thread(new TempFileDeleter(OleDocumentReader.this), "cfbParseDelThread");
            try
            {
                deleteThread.start();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 验证密码是否正确
     *
     * @param password 密码
     * @return ture 表示验证正确，false 错误密码
     */
    public final boolean verifyPassword(String password)
    {
        if (encryptionInfo == null)
        {
            return false;
        }
        boolean success = false;
        try
        {
            // Decryptor.getInstance returns the decryptor held by encryptionInfo, so a successful
            // check here also prepares the key that getDataStream in extractToTempFile needs; any
            // exception counts as a wrong password.
            Decryptor decryptor = Decryptor.getInstance(encryptionInfo);
            success = decryptor.verifyPassword(password);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * 提取加密文档到一个临时文件里面
     *
     * @return 临时文件路径
     */
    public final String extractToTempFile(String cacheDir)
    {
        // Returns null when open found no encryption info, an empty string when decryption or
        // copying fails, and the file's absolute path on success.
        if (encryptionInfo == null)
        {
            return null;
        }

        //对路径取MD5值作为文件名
        cacheDir = cacheDir + File.separator + "zip" + File.separator;
        // The name depends only on cacheDir and the source path, so reopening the same document
        // overwrites the same file; for example, cacheDir /c with source /d/a.doc hashes the
        // string /c/zip//d/a.doc.
        String fileName = toMd5Hex(cacheDir + sourcePath);

        File file = new File(cacheDir, fileName);
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();

        File resultFile = null;
        InputStream inStream = null;
        OutputStream outStream = null;
        try
        {
            file.createNewFile();

            Decryptor decryptor =Decryptor.getInstance(encryptionInfo);
            inStream = decryptor.getDataStream(rootDirectory);
            outStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inStream.read(buffer)) > 0)
                outStream.write(buffer, 0, count);

            // Set only after the whole stream has been copied, so destroy deletes only a completed
            // extraction.
            extractedPath = file.getAbsolutePath();
            resultFile = file;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (outStream != null)
            {
                try
                {
                    outStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (inStream != null)
            {
                try
                {
                    inStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        if (resultFile != null)
            return resultFile.getAbsolutePath();

        return "";
    }

    /**
     * Returns the hex MD5 of the string's bytes in the platform default charset, or null for null
     * input or when MD5 is unavailable.
     */
    private static String toMd5Hex(String stringValue)
    {
        if (stringValue == null)
            return null;

        String resultValue = null;
        try
        {
            byte[] hash = stringValue.getBytes();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(hash);
            byte[] bytesCode = md5.digest();
            if (bytesCode != null && bytesCode.length > 0)
            {
                StringBuffer result = new StringBuffer(bytesCode.length << 1);
                for (int i = 0; i < bytesCode.length; i++)
                {
                    // Pads values below 0x10 so that every byte gives two lowercase hex digits;
                    // for example, 0x0A becomes 0a, and the 16-byte digest becomes 32 characters.
                    if ((bytesCode[i] & 0xFF) < 0x10)
                        result.append("0");

                    result.append(Long.toString(bytesCode[i] & 0xFF, 16));
                }
                resultValue = result.toString();
            }
        }
        catch (Exception e)
        {
        }

        return resultValue;
    }
}
