/*
 * The @BeforeAll step deletes any earlier CI and SI files, runs the generator for Calc and
 * Listener, finds a free port and starts the server on it. It then waits until the port accepts
 * connections. The tests share the static port and calcOutput fields. Each test loads the
 * generated fixture.CalcCI by name and connects it through createServerInstance.
 */
package cam.codegen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cam.netapp.NetworkConnection;
import cam.netapp.RemoteApplicationServer;
import fixture.CalcOps;
import fixture.Listener;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The generator run as a program in the fixtures' folder, its wrappers compiled there,
// and a RemoteApplicationServer on a loopback port hosting fixture.Calc.
class CreateNetAppWrappersTest {

    /**
     * This path is relative to the working directory, so the tests expect to run from the project
     * root.
     */
    static final File FIXTURES = new File("target/test-classes/fixture");
    static String calcOutput;
    static int port;

    static String generate(String className, File dir) throws Exception {
        // Both the main and the test class folders are on the child's class path, so the generator
        // can load the fixture classes.
        String cp = new File("target/classes").getAbsolutePath() + File.pathSeparator
                + new File("target/test-classes").getAbsolutePath();
        // The child uses the same Java installation as the test and runs in dir, so the files it
        // writes land there.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
                "cam.codegen.CreateNetAppWrappers", className)
                .directory(dir).redirectErrorStream(true).start();
        // Closing stdin keeps the child from waiting for input, and merged stderr puts error text
        // into the returned string.
        p.getOutputStream().close();
        // All output is read before waitFor, so a full pipe cannot stall the child.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    @BeforeAll
    static void generateAndStartServer() throws Exception {
        for (File f : FIXTURES.listFiles()) {
            // The pattern matches names such as CalcCI.java or CalcSI.class, and deleting them
            // lets later checks prove the files come from this run.
            if (f.getName().matches(".*(CI|SI)\\..*")) f.delete();
        }
        calcOutput = generate("fixture.Calc", FIXTURES);
        // The Listener wrappers are needed by the callback test.
        generate("fixture.Listener", FIXTURES);

        // Binding to port 0 lets the system choose a free port, which is released again for the
        // server.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Thread server = new Thread(() -> {
            try {
                RemoteApplicationServer.main(new String[] {"" + port});
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        // A daemon thread lets the JVM exit even though main loops on accept forever.
        server.setDaemon(true);
        server.start();
        // There are up to 50 probes, 100 ms apart, or about five seconds. Each probe is accepted
        // as a client, and its handler only prints the IOException raised when the probe closes.
        for (int i = 0; i < 50; i++) {
            try (Socket probe = new Socket("localhost", port)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
    }

    static CalcOps connect() throws Exception {
        // CalcCI exists only after generation, so it is loaded by name rather than referenced in
        // code.
        Object calc = Class.forName("fixture.CalcCI").getDeclaredConstructor().newInstance();
        calc.getClass().getMethod("createServerInstance", String.class, int.class)
                .invoke(calc, "localhost", port);
        // The cast relies on the generated CalcCI implementing CalcOps.
        return (CalcOps) calc;
    }

    @Test
    void generatorWritesAndCompilesBothWrappers() {
        assertTrue(calcOutput.contains("Building Client Class : CalcCI"), calcOutput);
        assertTrue(calcOutput.contains("Compiling : CalcSI.java"), calcOutput);
        // The absence of "error" in the output shows that both wrappers compiled.
        assertFalse(calcOutput.contains("error"), calcOutput);
        for (String name : new String[] {"CalcCI.java", "CalcSI.java", "CalcCI.class", "CalcSI.class"}) {
            assertTrue(new File(FIXTURES, name).exists(), name);
        }
    }

    @Test
    void errorsArePrintedAndStopTheRun(@TempDir File dir) throws Exception {
        // With no arguments, main must return without throwing.
        CreateNetAppWrappers.main(new String[0]);
        assertTrue(generate("fixture.NoSuchClass", dir).contains("fixture.NoSuchClass"));
        // An unknown class must leave the folder empty.
        assertEquals(0, dir.list().length);

        // A directory with the client file's name makes writing that file fail.
        new File(dir, "CalcCI.java").mkdir();   // the client file cannot be written
        String out = generate("fixture.Calc", dir);
        // The failure must appear as a message, not as a printed exception.
        assertTrue(out.contains("CalcCI.java (Is a directory)") && !out.contains("Exception"), out);
    }

    @Test
    void callsRunOnTheServersObject() throws Exception {
        CalcOps calc = connect();
        calc.add(5);
        // The server's object keeps its state between calls, so adding 5 and then 7 gives 12.
        assertEquals(12, calc.add(7));
        assertEquals(3, calc.divide(12, 4));
        // The server's IOException reaches the client with its message intact.
        IOException e = assertThrows(IOException.class, () -> calc.divide(1, 0));
        assertEquals("divide by zero", e.getMessage());

        int[] values = {1, 2};   // the same array again, changed, and the same array back
        calc.totals(values);
        values[0] = 5;
        // The expected {6, 4} is 5+1 and 2+2, element by element, from the second array and the
        // first.
        assertArrayEquals(new int[] {6, 4}, calc.totals(values));
    }

    @Test
    void lostConnectionIsThrownAtTheClient() throws Exception {
        CalcOps calc = connect();   // ask before setClient: the server's object fails and ends
        RuntimeException e = assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> assertThrows(RuntimeException.class, () -> calc.ask("ping")));
        // The lost connection arrives wrapped in a RuntimeException whose cause is the
        // IOException.
        assertTrue(e.getCause() instanceof IOException, "" + e);
    }

    @Test
    void serverGivesEachClientItsOwnObject() throws Exception {
        CalcOps first = connect();
        CalcOps second = connect();
        first.add(5);
        // The second client starts from its own count, so adding 1 gives 1 even after the first
        // client added 5.
        assertEquals(1, second.add(1));
        assertThrows(IOException.class, () ->
                new NetworkConnection().connectRemoteApplication("localhost", port, "fixture.NoSuchSI", 1));
    }

    @Test
    void serverObjectCallsBackOnTheClientsObject() throws Exception {
        CalcOps calc = connect();
        Listener listener = new Listener();
        // Once the listener is handed over, the server's object can call it; heard records what it
        // was passed.
        calc.setClient(listener);
        assertEquals("heard ping", calc.ask("ping"));
        assertEquals("ping", listener.heard);
    }
}
