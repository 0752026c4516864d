package lu.symeno.cralib.net;

import android.util.Log;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Ssh client to perform some file upload or download
 * and some remote commands
 */
public class SshClient {
	private static final String TAG = "SshClient";
	/**
	 * put files on remote ssh server
	 * @param sshuri uri of the ssh server "ssh://user@sshserver.com:22/remotedirpath"
	 * @param sshPass user password for connection to the ssh server
	 * @param filesToSend table of filenames to put on remote server
	 * @return true if success
	 */
	public static boolean putFiles(URI sshuri, String sshPass, String[] filesToSend) {
		String sshServer = sshuri.getHost();
		int port = sshuri.getPort();
		if (port < 0) {
			port = 22;
		}
		String user = sshuri.getUserInfo();
		String toPath = sshuri.getPath();
		return putFiles(sshServer, port, user, sshPass, filesToSend, toPath);
	}
	
	/**
	 * put files on remote ssh server
	 * @param sshServer name of the server
	 * @param sshPort port of the server (22 is standard port for ssh)
	 * @param user on remote server
	 * @param sshPass user password for connection to the ssh server
	 * @param filesToSend table of filenames to put on remote server
	 * @param toPath remote server path to put files to (must be write enabled for user)
	 * @return true if success
	 */
	public static boolean putFiles(String sshServer, int sshPort, String user, String sshPass, String[] filesToSend, String toPath) {
		JSch jsch = new JSch();
		ChannelSftp sftpChannel  = null;
		Session sshSession = null;
		try {
			sshSession = getSshSession(jsch, sshServer, sshPort, user, sshPass);
			sftpChannel = (ChannelSftp) sshSession.openChannel("sftp");
			sftpChannel.connect();
			if (sftpChannel.isConnected()) {
				sftpChannel.cd(toPath);
				for (String filename : filesToSend) {
					File file = new File(filename);
					if (!file.exists()) {
						Log.w(TAG, "File " + file.getAbsolutePath() + " not exists, so not send");
						continue;
					}
					Log.w(TAG, "Sending " + file.getAbsolutePath() + " to " + sshServer + ":" + toPath);
					try (FileInputStream in = new FileInputStream(file)) {
						sftpChannel.put(in, file.getName());
					}
				}
			} 
			return true;
		} catch (Exception err) {
			Log.w(TAG, "Error while sending files to sftp server", err);
		} finally {
			if (sftpChannel != null) sftpChannel.disconnect();
			if (sshSession != null) sshSession.disconnect();
		}
		
		return false;
	}
	
	/**
	 * Get files from remote ssh server
	 * @param sshuri uri of the ssh server "ssh://user@sshserver.com:22/remotedirpath"
	 * @param sshPass user password for connection to the ssh server
	 * @param fromFilenames table of filenames to get from the remote server
	 * @param toPath local device path to put downloaded file ("/" as ending character)
	 * @return true if success
	 */
	public static boolean getFiles(URI sshuri, String sshPass, String[] fromFilenames, String toPath) {
		String sshServer = sshuri.getHost();
		int port = sshuri.getPort();
		if (port < 0) {
			port = 22;
		}
		String user = sshuri.getUserInfo();
		return getFiles(sshServer, port, user, sshPass, fromFilenames, toPath);
	}
	
	/**
	 * get files from remote ssh server
	 * @param sshServer name of the server
	 * @param sshPort port of the server (22 is standard port for ssh)
	 * @param user on remote server
	 * @param sshPass user password for connection to the ssh server
	 * @param fromFilenames table of filenames to get on remote server
	 * @param topath local path to store downloaded file ("/" as ending character)
	 * @return true if success
	 */
	public static boolean getFiles(String sshServer, int sshPort, String user, String sshPass, String[] fromFilenames, String topath) {
		JSch jsch = new JSch();
		ChannelSftp sftpChannel  = null;
		Session sshSession = null;
		int bytes = 0;
		try {
			sshSession = getSshSession(jsch, sshServer, sshPort, user, sshPass);
			sftpChannel = (ChannelSftp) sshSession.openChannel("sftp");
			sftpChannel.connect();
			if (sftpChannel.isConnected()) {
				for (String fromfilename : fromFilenames) {
					InputStream fileStream = sftpChannel.get(fromfilename);
					File fromPath = new File(fromfilename);
		            File toFile = new File(topath + fromPath.getName());
		            try (OutputStream out = new FileOutputStream(toFile)) {
		            	byte buf[] = new byte[1024];
		            	int len;
		            	while ((len = fileStream.read(buf)) > 0) {
		            		out.write(buf, 0, len);
		            		bytes += len;
		            	}
		            }
		            fileStream.close();
		            Log.d(TAG, bytes + " bits received for " + fromfilename);
				}
		            
			}
			return true;
		} catch (Exception err) {
			Log.w(TAG, "Error while getting file from sftp server", err);
		} finally {
			if (sftpChannel != null) sftpChannel.disconnect();
			if (sshSession != null) sshSession.disconnect();
		}
		return false;
	}
	
	/**
	 * get property file from remote ssh server
	 * @param sshServer name of the server
	 * @param sshPort port of the server (22 is standard port for ssh)
	 * @param user on remote server
	 * @param sshPass user password for connection to the ssh server
	 * @param fromFilename remote path of the property file (xml version 1)
	 * @return Properties or null if error
	 */
	public static Properties getPropertyFile(String sshServer, int sshPort, String user, String sshPass, String fromFilename) {
		Properties props = new Properties();
		JSch jsch = new JSch();
		ChannelSftp sftpChannel  = null;
		Session sshSession = null;
		try {
			sshSession = getSshSession(jsch, sshServer, sshPort, user, sshPass);
			sftpChannel = (ChannelSftp) sshSession.openChannel("sftp");
			sftpChannel.connect();
			if (sftpChannel.isConnected()) {
				InputStream fileStream = sftpChannel.get(fromFilename);
				props.loadFromXML(fileStream);
				fileStream.close();
				Log.d(TAG, fromFilename + " downloaded into properties");
			}
		} catch (Exception err) {
			Log.w(TAG, "Error while getting file " + fromFilename + " from sftp server", err);
			props = null;
		} finally {
			if (sftpChannel != null) sftpChannel.disconnect();
			if (sshSession != null) sshSession.disconnect();
		}
		return props;
	}
	
	/**
	 * Executes command on the remote ssh server
	 * @param sshServer name of the server
	 * @param sshPort port of the server (22 is standard port for ssh)
	 * @param user on remote server
	 * @param sshPass user password for connection to the ssh server
	 * @param cmd command to execute on the remote server
	 * @return true if success
	 */
	public static boolean execCmd(String sshServer, int sshPort, String user, String sshPass, String cmd) {
		JSch jsch = new JSch();
		ChannelExec sshChannel = null;
		Session sshSession = null;
		try {
			// the session is returned already connected
			sshSession = getSshSession(jsch, sshServer, sshPort, user, sshPass);
			Log.i(TAG, "Executing " + cmd + " on " + sshServer);
			sshChannel=(ChannelExec)sshSession.openChannel("exec");
			BufferedReader in = new BufferedReader(new InputStreamReader(sshChannel.getInputStream()));
			sshChannel.setCommand(cmd);
			sshChannel.connect();
			String msg = null;
			while ((msg = in.readLine())!=null) {
				Log.i(TAG, msg);
			}
			return true;
		} catch (Exception err) {
			Log.w(TAG, "Error while executing command on ssh server", err);
		} finally {
			if (sshChannel != null) sshChannel.disconnect();
			if (sshSession != null) sshSession.disconnect();
		}
		return false;
	}
	
	/**
	 * Create an ssh session with ssh server
	 * @param jsch object
	 * @param sshServer name of the ssh server
	 * @param sshPort port of the ssh server (22 standard)
	 * @param user id on the ssh server
	 * @param sshPass password of the user on ssh server
	 * @return a open session or a JSchException if connection exception
	 * @throws JSchException
	 */
	private static Session getSshSession(JSch jsch, String sshServer, int sshPort, String user, String sshPass) throws JSchException {
		Session sshSession = null;
		Hashtable<String, String> config = new Hashtable<String, String>();
		config.put("StrictHostKeyChecking", "no");
		Log.i(TAG, "Connecting to " + user + "@" + sshServer + ":" + sshPort);
		try {
			sshSession = jsch.getSession(user, sshServer, sshPort);
			sshSession.setConfig(config);
			//Give password
			sshSession.setPassword(sshPass);
			sshSession.connect();
		} catch (JSchException e) {
			if (sshPort == 22) {
				sshSession = null;
				Log.d(TAG, e.getMessage(), e);
			} else {
				Log.i(TAG, "No connection on port " + sshPort + " trying standard port");
				sshSession = jsch.getSession(user, sshServer, 22);
				sshSession.setConfig(config);
				//Give password
				sshSession.setPassword(sshPass);
				sshSession.connect();
			}
		}
		if (sshSession == null) {
			throw new JSchException("No connection to sftp server");
		}
		return sshSession;
	}
	
}
