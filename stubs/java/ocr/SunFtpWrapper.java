/*
 * Stand-in for the FTP client that TSftp was written against, outside code that can't be had.
 * It holds only the members TSftp calls and hands the work on to Apache commons-net's FTPClient.
 */
package ocr;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

class SunFtpWrapper {

    private final FTPClient client = new FTPClient();

    void openServer(String host) throws IOException {
        client.connect(host);
    }

    boolean serverIsOpen() {
        return client.isConnected();
    }

    void login(String user, String password) throws IOException {
        check(client.login(user, password));
    }

    String pwd() throws IOException {
        return client.printWorkingDirectory();
    }

    void binary() throws IOException {
        check(client.setFileType(FTP.BINARY_FILE_TYPE));
    }

    void ascii() throws IOException {
        check(client.setFileType(FTP.ASCII_FILE_TYPE));
    }

    void uploadFile(String localFile, String remoteFile) throws IOException {
        try (InputStream in = new FileInputStream(localFile)) {
            check(client.storeFile(remoteFile, in));
        }
    }

    void downloadFile(String remoteFile, String localFile) throws IOException {
        try (OutputStream out = new FileOutputStream(localFile)) {
            check(client.retrieveFile(remoteFile, out));
        }
    }

    void renameFile(String from, String to) throws IOException {
        check(client.rename(from, to));
    }

    void closeServer() throws IOException {
        if (client.isConnected()) {
            client.disconnect();
        }
    }

    /** A refused command becomes an IOException carrying the server's reply. */
    private void check(boolean done) throws IOException {
        if (!done) {
            throw new IOException("FTP: " + client.getReplyString());
        }
    }
}
