/*
 * Runs one FTP transfer on its own thread and reports the outcome through ocrgui.setFTPMessage.
 * setfunction must first store the function code and the server, credentials and file names; run
 * then connects, logs in and moves the file. Code 0x1 uploads the local file in binary mode, and
 * code 0x2 downloads the remote file in ASCII mode and then renames it on the server. Any other
 * code, including the default 0 when setfunction was never called, only reports an invalid call.
 */
package ocr;

public class TSftp implements Runnable {

    /**
     * Stays 0 until setfunction runs; only 0x1 and 0x2 select a transfer.
     */
    byte functionCode = 0x0;
    String server;
    String username;
    String password;
    String remoteFileName;
    String localFileName;

    static void log(String msg) {
        String threadName = Thread.currentThread().getName();
        System.out.format("%s: %s%n", threadName, msg);
    }

    /**
     * Stores the six values unchecked, and run reads them, so this must be called before the
     * thread starts; f is the function code, rfn and lfn the remote and local file names.
     */
    public void setfunction(byte f, String host, String usr, String pass, String rfn, String lfn) {
        functionCode = f;
        server = host;
        username = usr;
        password = pass;
        remoteFileName = rfn;
        localFileName = lfn;
    }
    
    
    public void run() {

        try {
            SunFtpWrapper ftp;
            switch (functionCode) {
                case 0x1:
                    try {
                        ftp = new SunFtpWrapper();
                        /* Connect to ftp server, login, upload */
                        ftp.openServer(server);
                        if (ftp.serverIsOpen()) {
                            System.out.println("Connected to " + server);
                            // Any failure after connecting, whether in login or in the transfer,
                            // is reported with the login message, and finally still closes the
                            // server.
                            try {
                                ftp.login(username, password);
                                System.out.println("Current Directory: " + ftp.pwd());
                                System.out.println("Uploading file " + localFileName);
                                ftp.binary();
                                ftp.uploadFile(localFileName, this.remoteFileName);
                                ocrgui.setFTPMessage("Success");
                                System.out.println("Finished upload.");
                            } catch (Exception e) {
                                ocrgui.setFTPMessage("FTP Error: Unable to login to Server!");
                                e.printStackTrace();
                            } finally {
                                ftp.closeServer();
                            }
                        } else {
                            System.out.println("Unable to connect to" + server);
                            ocrgui.setFTPMessage("FTP Error: Unable to connect to Server!");
                        }
                    } catch (Exception e) {
                        ocrgui.setFTPMessage("FTP Error: Upload Failed. Please, check your network connection.");
                        e.printStackTrace();
                    }
                    break;
                case 0x2:
                    try {
                        ftp = new SunFtpWrapper();
                        /* Connect to ftp server, login, download */
                        ftp.openServer(server);
                        if (ftp.serverIsOpen()) {
                            System.out.println("Connected to " + server);
                            try {
                                ftp.login(username, password);
                                System.out.println("Current Directory: " + ftp.pwd());
                                System.out.println("Downloading file " + this.remoteFileName + " to " + localFileName);
                                // ASCII mode here, unlike the binary upload, so line endings may
                                // be converted in transit.
                                ftp.ascii();
                                ftp.downloadFile(remoteFileName, localFileName);
                                // After the copy the remote file is renamed with a trailing 0,
                                // e.g. ocr.txt becomes ocr.txt0; if the rename throws, the catch
                                // below reports a download error although downloadFile has already
                                // returned.
                                ftp.renameFile(this.remoteFileName,this.remoteFileName+"0");
                                ocrgui.setFTPMessage("Success");
                                System.out.println("Finished download.");
                            } catch (Exception e) {
                                ocrgui.setFTPMessage("FTP Error: Unable to download OCR file from Server!");
                                e.printStackTrace();
                            } finally {
                                ftp.closeServer();
                            }
                        } else {
                            System.out.println("Unable to connect to" + server);
                            ocrgui.setFTPMessage("FTP Error: Unable to connect to Server!");
                        }
                        
                    } catch (Exception e) {
                        ocrgui.setFTPMessage("FTP Error: Download Failed. Please, check your network connection.");
                        e.printStackTrace();
                    }
                    break;
                default:
                    ocrgui.setFTPMessage("FTP Error: Invalid FTP function call.");
            }
        } catch (Exception e) {
            System.out.println("FTP may have failed.");
        }

    }
}
