/*
 * Unit tests for the static helpers in ContactUtils under Robolectric: byte escaping, ordering
 * component variants by their dependencies, starting a future-backed task, lazy values, stream
 * copying, and the app's database path and content resolver. Each test builds its input inline and
 * checks the exact output or exception, including the messages for duplicate providers and
 * dependency cycles.
 */
package app.contacts2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.datastore.preferences.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import futures.Completer;
import futures.FutureResolver;
import futures.SafeFuture;

import components.ComponentVariant;
import components.Dependency;
import components.DependencyCycleException;

@RunWith(RobolectricTestRunner.class)
public class ContactUtilsTest {
    /**
     * Builds a variant that provides one component; Set.of rejects duplicate or null dependencies,
     * so each call passes distinct ones.
     */
    private static ComponentVariant variant(String provides, int optional, Dependency... deps) {
        return new ComponentVariant(Set.of(provides), Set.of(deps), optional);
    }

    /**
     * Copies the variants into a mutable ArrayList, keeping the given order.
     */
    private static ArrayList<ComponentVariant> list(ComponentVariant... variants) {
        return new ArrayList<>(Arrays.asList(variants));
    }

    @Test
    public void escapeBytesEscapesControlQuotesAndNonPrintableAsOctal() {
        // Covers a printable run, each control byte that has a letter escape (7 to 13), both
        // quotes, backslash, NUL, DEL and a high byte.
        byte[] in = {'a', ' ', '~', 7, 8, 9, 10, 11, 12, 13, '"', '\'', '\\', 0, 0x7f, (byte) 0xff};
        // Bytes without a letter escape become three octal digits of their unsigned value: 0x7f is
        // 127 = 1·64 + 7·8 + 7, giving \177, and 0xff is 255, giving \377.
        assertEquals("a ~\\a\\b\\t\\n\\v\\f\\r\\\"\\'\\\\\\000\\177\\377",
                ContactUtils.escapeBytes(ByteString.copyFrom(in)));
    }

    @Test
    public void sortByDependenciesPassesAcyclicSets() {
        // y needs x; z has two optional providers, both needed by w; x needing y is no edge (injection != 0);
        // a need of an unprovided component is skipped.
        ContactUtils.sortByDependencies(list(
                variant("x", 0, new Dependency("y", 0, 1)),
                variant("y", 0, new Dependency("x", 0, 0), new Dependency("none", 0, 0)),
                variant("z", 1), variant("z", 1),
                variant("w", 0, new Dependency("z", 2, 0))));
    }

    @Test
    public void sortByDependenciesRejectsTwoProvidersOfOneComponent() {
        // Two non-optional providers of x are refused, whereas the two optional providers of z in
        // the previous test pass.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ContactUtils.sortByDependencies(list(variant("x", 0), variant("x", 0))));
        assertEquals("Multiple components provide x.", e.getMessage());
    }

    @Test
    public void sortByDependenciesReportsCycleVariants() {
        // x needs y, y needs z and z needs x, a three-variant cycle; free also needs x but lies
        // outside the loop.
        ComponentVariant x = variant("x", 0, new Dependency("y", 0, 0));
        ComponentVariant y = variant("y", 0, new Dependency("z", 2, 0));
        ComponentVariant z = variant("z", 1, new Dependency("x", 0, 0));
        ComponentVariant free = variant("free", 0, new Dependency("x", 0, 0));
        DependencyCycleException e = assertThrows(DependencyCycleException.class, () -> ContactUtils.sortByDependencies(list(x, y, z, free)));
        String msg = e.getMessage();
        assertTrue(msg, msg.startsWith("Dependency cycle detected: ["));
        assertTrue(msg.contains(x.toString()) && msg.contains(y.toString()) && msg.contains(z.toString()));
        // Only the variants on the cycle are named, so free must not appear in the message.
        assertFalse(msg.contains(free.toString()));
    }

    @Test
    public void runTaskTagsHolderWithTaskValueOrClass() {
        // One-slot array so the lambda can hand the Completer it received back to the test.
        Completer[] seen = new Completer[1];
        SafeFuture result = ContactUtils.runTask(holder -> {
            seen[0] = holder;
            return "tag";
        });
        // The resolver's return value becomes the tag, and the Completer's future is the very
        // SafeFuture returned; nothing completes it, so it stays pending.
        assertEquals("tag", seen[0].tag);
        assertSame(result, seen[0].future);
        assertFalse(result.delegate.isDone());
        FutureResolver nullTask = holder -> {
            seen[0] = holder;
            return null;
        };
        ContactUtils.runTask(nullTask);
        // When the resolver returns null, its class is used as the tag instead.
        assertSame(nullTask.getClass(), seen[0].tag);
    }

    @Test
    public void runTaskFailsResultWithTaskException() {
        Exception boom = new Exception("boom");
        SafeFuture result = ContactUtils.runTask(holder -> {
            throw boom;
        });
        // A resolver that throws completes the future at once, and get wraps that same exception
        // object in ExecutionException.
        assertTrue(result.delegate.isDone());
        ExecutionException e = assertThrows(ExecutionException.class, result.delegate::get);
        assertSame(boom, e.getCause());
    }

    @Test
    public void createHandlerComputesOnceOnFirstUse() {
        int[] calls = {0};
        kotlin.Lazy<Object> lazy = ContactUtils.createHandler(() -> ++calls[0]);
        // Nothing is computed until getValue; ++calls[0] yields 1 on that first call, and the
        // second getValue returns the stored 1 without calling again.
        assertEquals(0, calls[0]);
        assertEquals(1, lazy.getValue());
        assertEquals(1, lazy.getValue());
        assertEquals(1, calls[0]);
    }

    @Test
    public void copyStreamAndReadAllBytesCopyWholeFile() throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            // (byte) i wraps every 256 steps, e.g. i = 255 gives -1 and i = 256 gives 0, so every
            // byte value appears many times in the 20000 bytes.
            data[i] = (byte) i;
        }
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.bin");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(f)) {
            // copyStream returns the number of bytes copied, as a long.
            assertEquals(20000L, ContactUtils.copyStream(in, copy));
        }
        assertArrayEquals(data, copy.toByteArray());
        try (FileInputStream in = new FileInputStream(f)) {
            assertArrayEquals(data, ContactUtils.readAllBytes(in));
        }
    }

    @Test
    public void getDatabaseFileIsUnderDataDirDatabases() {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getApplicationInfo().dataDir, "databases");
        assertEquals(new File(dir, "a.db").getAbsolutePath(), ContactUtils.getDatabaseFile("a.db").getAbsolutePath());
        // Asking for the path also leaves the databases directory created.
        assertTrue(dir.isDirectory());
    }

    @Test
    public void getContentResolver2IsAppResolver() {
        Application app = RuntimeEnvironment.getApplication();
        // The helper must give back the application's own resolver instance.
        assertSame(app.getContentResolver(), ContactUtils.getContentResolver2());
    }
}
