package de.galranex.vip.contentviewer.util;

import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Each operation is delegated to genericBrowser inside an assertPermission/revertPermission pair
 * on com.ms.security.PolicyEngine.
 */
public class ExplorerBrowser extends Browser implements IBrowserImpl {
    GenericBrowser genericBrowser;


    /**
     * All work is delegated to this instance, so it must not be null.
     */
    public ExplorerBrowser(GenericBrowser genericBrowser) {
        this.genericBrowser = genericBrowser;
    }

    /* (non-Javadoc)
    * @see de.galranex.vip.contentviewer.util.IBrowserImpl#createDirectory(java.lang.String)
    */
    @Override
    public File createDirectory(String filePath) {
        if (debug)
            System.out.println("Explorer::createDirectory(String filePath)");

        File result = null;

        try {
            // adjust permissions for whatever we do here
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionID = Class.forName("com.ms.security.PermissionID");

            // maybe it's just me but it looks pretty complicated to
            // get at a field and pass it as a parameter. anyway it
            // works.
            Class[] pe_signature = {permissionID};
            Method pe_asssert = policyEngine.getMethod("assertPermission",
                    pe_signature);
            // FILEIO is the permission passed to assertPermission before the delegated file
            // access.
            Field pe_argField = permissionID.getField("FILEIO");
            Object[] pe_arg = new Object[1];

            // FILEIO is a static field, so the receiver passed to get is null.
            pe_arg[0] = pe_argField.get(null);
            // assertPermission is static, so invoke takes a null receiver.
            pe_asssert.invoke(null, pe_arg);

            result = genericBrowser.createDirectory(filePath);

            // restore permissions
            Method pe_revert = policyEngine.getMethod("revertPermission",
                    pe_signature);
            // The revert is reached only if the delegate returns normally. If it throws, the
            // revert is skipped.
            pe_revert.invoke(null, pe_arg);
        } catch (Exception e) {
            // All failures, including those from the delegate, are printed and swallowed, so the
            // caller only sees a null result.
            e.printStackTrace();
        }

        return result;
    }

    /* (non-Javadoc)
     * @see de.galranex.vip.contentviewer.util.IBrowserImpl#createFile(java.lang.String)
     */
    @Override
    public File createFile(String filePath) {
        if (debug)
            System.out.println("Explorer::createFile(String filePath)");

        File result = null;

        try {
            // adjust permissions for whatever we do here
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionID = Class.forName("com.ms.security.PermissionID");

            // maybe it's just me but it looks pretty complicated to
            // get at a field and pass it as a parameter. anyway it
            // works.
            Class[] pe_signature = {permissionID};
            Method pe_asssert = policyEngine.getMethod("assertPermission",
                    pe_signature);
            Field pe_argField = permissionID.getField("FILEIO");
            Object[] pe_arg = new Object[1];

            pe_arg[0] = pe_argField.get(null);
            pe_asssert.invoke(null, pe_arg);

            result = genericBrowser.createFile(filePath);

            // restore permissions
            Method pe_revert = policyEngine.getMethod("revertPermission",
                    pe_signature);
            pe_revert.invoke(null, pe_arg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /* (non-Javadoc)
     * @see de.galranex.vip.contentviewer.util.IBrowserImpl#createFileFromBytes(java.lang.String, byte[])
     */
    @Override
    public void createFileFromBytes(String filePath, byte byteArray[]) {
        if (debug)
            System.out.println("Explorer::createFileFromBytes(String filePath, byte[] bytes)");

        try {
            // adjust permissions for whatever we do here
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionID = Class.forName("com.ms.security.PermissionID");

            // maybe it's just me but it looks pretty complicated to
            // get at a field and pass it as a parameter. anyway it
            // works.
            Class[] pe_signature = {permissionID};
            Method pe_asssert = policyEngine.getMethod("assertPermission",
                    pe_signature);
            Field pe_argField = permissionID.getField("FILEIO");
            Object[] pe_arg = new Object[1];

            pe_arg[0] = pe_argField.get(null);
            pe_asssert.invoke(null, pe_arg);

            // If the policy classes cannot be found, nothing is written and no error reaches the
            // caller.
            genericBrowser.createFileFromBytes(filePath, byteArray);

            // restore permissions
            Method pe_revert = policyEngine.getMethod("revertPermission",
                    pe_signature);
            pe_revert.invoke(null, pe_arg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see de.galranex.vip.contentviewer.util.IBrowserImpl#getFileBytes(java.lang.String)
     */
    @Override
    public byte[] getFileBytes(String filePath) {
        if (debug)
            System.out.println("Explorer::getFileBytes");

        byte[] result = null;

        try {
            // adjust permissions for whatever we do here
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionID = Class.forName("com.ms.security.PermissionID");

            // maybe it's just me but it looks pretty complicated to
            // get at a field and pass it as a parameter. anyway it
            // works.
            Class[] pe_signature = {permissionID};
            Method pe_asssert = policyEngine.getMethod("assertPermission",
                    pe_signature);
            Field pe_argField = permissionID.getField("FILEIO");
            Object[] pe_arg = new Object[1];

            pe_arg[0] = pe_argField.get(null);
            pe_asssert.invoke(null, pe_arg);

            // On any failure the result stays null.
            result = genericBrowser.getFileBytes(filePath);

            // restore permissions
            Method pe_revert = policyEngine.getMethod("revertPermission",
                    pe_signature);
            pe_revert.invoke(null, pe_arg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /* (non-Javadoc)
     * @see de.galranex.vip.contentviewer.util.IBrowserImpl#getFileWriter(java.lang.String)
     */
    @Override
    public FileWriter getFileWriter(String filePath) {
        if (debug)
            System.out.println("Explorer::createFile(String filePath)");

        FileWriter result = null;

        try {
            // adjust permissions for whatever we do here
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionID = Class.forName("com.ms.security.PermissionID");

            // maybe it's just me but it looks pretty complicated to
            // get at a field and pass it as a parameter. anyway it
            // works.
            Class[] pe_signature = {permissionID};
            Method pe_asssert = policyEngine.getMethod("assertPermission",
                    pe_signature);
            Field pe_argField = permissionID.getField("FILEIO");
            Object[] pe_arg = new Object[1];

            pe_arg[0] = pe_argField.get(null);
            pe_asssert.invoke(null, pe_arg);

            // The returned writer is created while the permission is asserted. Later writes
            // through it happen outside this method.
            result = genericBrowser.getFileWriter(filePath);

            // restore permissions
            Method pe_revert = policyEngine.getMethod("revertPermission",
                    pe_signature);
            pe_revert.invoke(null, pe_arg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /* (non-Javadoc)
     * @see de.galranex.vip.contentviewer.util.IBrowserImpl#getProperty(java.lang.String)
     */
    @Override
    public String getProperty(String key) {
        String result = null;

        try {
            // adjust permissions for whatever we do here
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionID = Class.forName("com.ms.security.PermissionID");

            // maybe it's just me but it looks pretty complicated to
            // get at a field and pass it as a parameter. anyway it
            // works.
            Class[] pe_signature = {permissionID};
            Method pe_asssert = policyEngine.getMethod("assertPermission",
                    pe_signature);
            // Reading a property asserts PROPERTY instead of FILEIO.
            Field pe_argField = permissionID.getField("PROPERTY");
            Object[] pe_arg = new Object[1];

            pe_arg[0] = pe_argField.get(null);
            pe_asssert.invoke(null, pe_arg);

            result = genericBrowser.getProperty(key);

            // restore permissions
            Method pe_revert = policyEngine.getMethod("revertPermission",
                    pe_signature);
            pe_revert.invoke(null, pe_arg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /* (non-Javadoc)
     * @see de.galranex.vip.contentviewer.util.IBrowserImpl#isDirectory(java.io.File)
     */
    @Override
    public boolean isDirectory(File dir) {
        if (debug)
            System.out.println("Explorer::isDirectory(File dir)");

        boolean result;

        // prepare
        result = false;

        try {
            // adjust permissions for whatever we do here
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionID = Class.forName("com.ms.security.PermissionID");

            // maybe it's just me but it looks pretty complicated to
            // get at a field and pass it as a parameter. anyway it
            // works.
            Class[] pe_signature = {permissionID};
            Method pe_asssert = policyEngine.getMethod("assertPermission",
                    pe_signature);
            Field pe_argField = permissionID.getField("FILEIO");
            Object[] pe_arg = new Object[1];

            pe_arg[0] = pe_argField.get(null);
            pe_asssert.invoke(null, pe_arg);

            // On any failure the result stays false, which looks the same as "not a directory".
            result = genericBrowser.isDirectory(dir);

            // restore permissions
            Method pe_revert = policyEngine.getMethod("revertPermission",
                    pe_signature);
            pe_revert.invoke(null, pe_arg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /* (non-Javadoc)
     * @see de.galranex.vip.contentviewer.util.IBrowserImpl#saveImage(ImagingKit, java.lang.String, int)
     */
    @Override
    public void saveImage(ImagingKit imgKit, String path, int saveFormat) {
        if (debug)
            System.out.println("Explorer::saveImage(ImagingKit imgKit, " +
                    "String path, " +
                    "int saveFormat)");

        try {
            // adjust permissions for whatever we do here
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionID = Class.forName("com.ms.security.PermissionID");

            // grant write permission to save file
            Class[] pe_signature = {permissionID};

            Method pe_asssert = policyEngine.getMethod("assertPermission",
                    pe_signature);

            Field pe_argField = permissionID.getField("FILEIO");
            Object[] pe_arg = new Object[1];

            pe_arg[0] = pe_argField.get(null);
            pe_asssert.invoke(null, pe_arg);
            // Any failure while saving is printed only; the caller cannot detect it.
            genericBrowser.saveImage(imgKit, path, saveFormat);

            // restore permissions
            Method pe_revert = policyEngine.getMethod("revertPermission",
                    pe_signature);
            pe_revert.invoke(null, pe_arg);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see de.galranex.vip.contentviewer.util.IBrowserImpl#writeText(java.io.FileWriter, java.lang.String, int, int)
     */
    @Override
    public void writeText(FileWriter workFileWriter, String byteString, int lines, int length) {
        if (debug)
            System.out.println("Explorer::writeText(FileWriter workFileWriter, " +
                    "String byteString, " +
                    "int offset, " +
                    "int length)");


        try {
            // adjust permissions for whatever we do here
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionID = Class.forName("com.ms.security.PermissionID");

            // grant write permission to save file
            Class[] pe_signature = {permissionID};

            Method pe_asssert = policyEngine.getMethod("assertPermission",
                    pe_signature);

            Field pe_argField = permissionID.getField("FILEIO");
            Object[] pe_arg = new Object[1];

            pe_arg[0] = pe_argField.get(null);
            pe_asssert.invoke(null, pe_arg);
            // The arguments are passed unchanged to the delegate.
            genericBrowser.writeText(workFileWriter, byteString, lines, length);

            // restore permissions
            Method pe_revert = policyEngine.getMethod("revertPermission",
                    pe_signature);

            pe_revert.invoke(null, pe_arg);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * @see de.galranex.vip.contentviewer.util.IBrowserImpl#fileExists(java.lang.String)
     */
    @Override
    public boolean fileExists(String filePath) {
        if (debug)
            System.out.println("Explorer::isDirectory(File dir)");

        boolean result;

        // prepare
        result = false;

        try {
            // adjust permissions for whatever we do here
            Class policyEngine = Class.forName("com.ms.security.PolicyEngine");
            Class permissionID = Class.forName("com.ms.security.PermissionID");

            // maybe it's just me but it looks pretty complicated to
            // get at a field and pass it as a parameter. anyway it
            // works.
            Class[] pe_signature = {permissionID};
            Method pe_asssert = policyEngine.getMethod("assertPermission",
                    pe_signature);
            Field pe_argField = permissionID.getField("FILEIO");
            Object[] pe_arg = new Object[1];

            pe_arg[0] = pe_argField.get(null);
            pe_asssert.invoke(null, pe_arg);

            // On any failure the result stays false, which looks the same as a missing file.
            result = genericBrowser.fileExists(filePath);

            // restore permissions
            Method pe_revert = policyEngine.getMethod("revertPermission",
                    pe_signature);
            pe_revert.invoke(null, pe_arg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
