package vn.com.rallavia.CC_Offline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;

/**
 * Starts the game under the host and follows a script, one command a line: wait MS, tap X Y,
 * click NAME, type NAME TEXT, key BACK, shot FILE. Run with -Dtest=Start -Dscript=FILE, and
 * -Dstorage=FOLDER for the folder that serves as external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		// An unexpanded ${...} placeholder counts as no folder given.
		String storage = System.getProperty("storage", "");
		Host host = new Host(storage.isEmpty() || storage.startsWith("${") ? null : new File(storage));
		// The program's own exit ends the script, as it would end the program on a phone.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// Turns System.exit into an exception caught below, so the JVM keeps running.
				throw new SecurityException("exit " + status);
			}
		});
		int printed = 0;
		try {
			for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
				// The limit of 3 keeps the spaces in the text for type.
				String[] words = line.trim().split("\\s+", 3);
				if (words[0].isEmpty() || words[0].startsWith("#")) {
					continue;
				}
				System.out.println("> " + line.trim());
				boolean isDone = true;
				switch (words[0]) {
				case "wait":
					host.waitMs(Long.parseLong(words[1]));
					break;
				case "tap":
					host.tap(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
					break;
				case "click":
					// Drops "click " so a name may hold spaces: "click Puzzle 1.cth" gives "Puzzle
					// 1.cth".
					isDone = host.click(line.trim().substring(6).trim());
					break;
				case "type":
					isDone = host.type(words[1], words.length > 2 ? words[2] : "");
					break;
				case "key":
					host.key(words[1]);
					break;
				case "shot":
					host.shot(new File(words[1]));
					break;
				default:
					isDone = false;
				}
				// Prints only the events added since the last command.
				for (; printed < host.events.size(); printed++) {
					System.out.println(host.events.get(printed));
				}
				if (!isDone) {
					System.out.println("not done: " + line.trim());
				}
			}
			// Reached only when the script ends without the program exiting.
			host.close();
		} catch (SecurityException e) {
			System.out.println("the program ended: " + e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
