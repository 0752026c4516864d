/*
 * Exercises SshClient's static upload, download, property-file and command helpers against one SSH
 * server shared by all tests of the class. The server starts once, before the first test, on a
 * free port chosen by the system, and the tests reach it through HOST and port. Tests that use
 * SFTP read and write under the temporary root, which the server presents as its file system, so
 * results are checked by reading that folder directly. Each test uses its own subfolder or file
 * name, so the tests don't depend on running in a given order.
 */
package lu.symeno.cralib.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Properties;

/**
 * SshClient against Apache MINA SSHD started in-process on 127.0.0.1:
 * password login, SFTP rooted at a temp folder, exec through the machine's shell.
 */
@RunWith(RobolectricTestRunner.class)
public class SshClientTest {
	private static final String HOST = "127.0.0.1";
	private static SshServer server;
	private static Path root;
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		root = Files.createTempDirectory("sftp");
		server = SshServer.setUpDefaultServer();
		server.setHost(HOST);
		// Port 0 lets the system pick a free port; the real number is read back after start(), so
		// port holds nothing useful until then.
		server.setPort(0);
		// The server's host key comes from a fresh temporary file, so no fixed key is needed.
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempFile("hostkey", ".ser")));
		// Only user "user" with password "pass" logs in and every other pair is refused, which the
		// wrong-password case relies on.
		server.setPasswordAuthenticator((user, pass, session) -> "user".equals(user) && "pass".equals(pass));
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// Remote paths resolve under root, so "/in" on the server is root/in locally.
		server.setFileSystemFactory(new VirtualFileSystemFactory(root));
		// Exec requests run as processes on the test machine, which is how the touch command
		// creates a real file.
		server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
		server.start();
		port = server.getPort();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// Passing true stops the server at once instead of waiting for sessions to close.
		server.stop(true);
	}

	@Test
	public void putFilesSendsExistingFilesAndSkipsMissingOne() throws Exception {
		Files.createDirectories(root.resolve("in"));
		Path local = Files.createTempDirectory("local");
		Path a = Files.writeString(local.resolve("a.txt"), "alpha");
		Path b = Files.writeString(local.resolve("b.txt"), "beta");
		// The missing file sits between two real ones, so the test also shows that files after a
		// skipped one are still sent.
		String[] files = {a.toString(), local.resolve("missing.txt").toString(), b.toString()};
		// The URI carries user, host, port and remote folder, while the password is passed
		// separately.
		URI uri = new URI("ssh://user@" + HOST + ":" + port + "/in");
		// putFiles still reports success even though one listed file does not exist.
		assertTrue(SshClient.putFiles(uri, "pass", files));
		assertEquals("alpha", Files.readString(root.resolve("in/a.txt")));
		assertEquals("beta", Files.readString(root.resolve("in/b.txt")));
		assertFalse(Files.exists(root.resolve("in/missing.txt")));
	}

	@Test
	public void getFilesDownloadsIntoLocalFolder() throws Exception {
		Files.createDirectories(root.resolve("out"));
		Files.writeString(root.resolve("out/c.txt"), "gamma");
		// A 3000-byte binary file checks that content arrives byte for byte, not only as text.
		Files.write(root.resolve("out/d.bin"), new byte[3000]);
		Path local = Files.createTempDirectory("down");
		URI uri = new URI("ssh://user@" + HOST + ":" + port + "/out");
		// Names are full remote paths from the server root, even though the URI already names the
		// folder.
		String[] names = {"/out/c.txt", "/out/d.bin"};
		// The local target ends with a separator, and the downloaded files land directly inside
		// that folder.
		assertTrue(SshClient.getFiles(uri, "pass", names, local + File.separator));
		assertEquals("gamma", Files.readString(local.resolve("c.txt")));
		assertArrayEquals(new byte[3000], Files.readAllBytes(local.resolve("d.bin")));
	}

	@Test
	public void getPropertyFileLoadsXmlAndGivesNullOnWrongPassword() throws Exception {
		Properties stored = new Properties();
		stored.setProperty("server", "db.local");
		try (OutputStream out = Files.newOutputStream(root.resolve("conf.xml"))) {
			// Writes the XML form of Properties, which getPropertyFile must read back.
			stored.storeToXML(out, null);
		}
		Properties props = SshClient.getPropertyFile(HOST, port, "user", "pass", "/conf.xml");
		// Properties equality compares every key-value pair, so any extra or lost entry fails.
		assertEquals(stored, props);
		// A refused login yields null rather than an exception.
		assertNull(SshClient.getPropertyFile(HOST, port, "user", "wrong", "/conf.xml"));
	}

	@Test
	public void execCmdRunsCommandOnServer() throws Exception {
		Path made = root.resolve("made-by-cmd");
		// The file path is absolute and under root only so the test can check it; the command
		// itself runs on the local machine.
		assertTrue(SshClient.execCmd(HOST, port, "user", "pass", "touch " + made));
		assertTrue(Files.exists(made));
	}
}
