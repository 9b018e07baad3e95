/*
 * Checks which colour theme PayUiConfig.init picks, depending on which config classes can be
 * loaded. A class-level step compiles three small config classes into a temporary folder. Each of
 * their constructors writes its own code into PayUiConfig.COLOR_THEME. Each check then loads
 * PayUiConfig afresh in a class loader that hides every listed-by-name config not passed in, calls
 * init reflectively and reads COLOR_THEME back.
 */
package com.welvaren.base.plugin.base.pay.third;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.tools.ToolProvider;

/**
 * Runs PayUiConfig.init in a class loader of its own each time, so that each case chooses which
 * config classes are present. The custom configs are compiled here, off the tests' class path.
 */
public class PayUiConfigTest {
    @ClassRule
    public static TemporaryFolder customDir = new TemporaryFolder();

    @BeforeClass
    public static void compileCustomConfigs() throws Exception {
        String classes = new File(PayUiConfig.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // The three empty slots at indexes 4 to 6 receive the source paths in the loop. The class
        // path points at the compiled main classes so the generated sources can refer to
        // PayUiConfig.
        String[] args = {"-d", customDir.getRoot().getPath(), "-cp", classes, "", "", ""};
        String[] codes = {"wmzf", "xnwl", "wzlr"};
        for (int i = 0; i < codes.length; i++) {
            // For example, "wmzf" gives class WmzfPayUiConfig in package
            // com.welvaren.customui.wmzf.
            String name = Character.toUpperCase(codes[i].charAt(0)) + codes[i].substring(1) + "PayUiConfig";
            File source = new File(customDir.getRoot(), name + ".java");
            Files.write(source.toPath(), ("package com.welvaren.customui." + codes[i] + "; public class " + name
                    + " { public " + name + "() { " + PayUiConfig.class.getName() + ".COLOR_THEME = \"" + codes[i]
                    + "\"; } }").getBytes("UTF-8"));
            args[4 + i] = source.getPath();
        }
        // A non-zero result means a source failed to compile, and every case would then find the
        // custom configs missing.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
    }

    @Test
    public void customConfigWinsInCodeOrderOverPlatformConfig() throws Exception {
        // Both wmzf and xnwl are chosen over wzlr, and any custom config is chosen over
        // PlatPayUiConfig. With no config present, init leaves its own default.
        assertEquals("wmzf", themeWith("WzlrPayUiConfig", "WmzfPayUiConfig", "PlatPayUiConfig"));
        assertEquals("xnwl", themeWith("WzlrPayUiConfig", "XnwlPayUiConfig", "PlatPayUiConfig"));
        assertEquals("#FF2B6DE5", themeWith("PlatPayUiConfig"));
        assertEquals("#FFFF6B23", themeWith());
    }

    /** COLOR_THEME after init when only the named config classes are present. */
    private static String themeWith(final String... present) throws Exception {
        URL classes = PayUiConfig.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader loader = new URLClassLoader(new URL[]{classes, customDir.getRoot().toURI().toURL()},
                PayUiConfigTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Classes outside com.welvaren. go to the parent as usual, so JUnit and platform
                // classes stay shared with the test.
                if (!name.startsWith("com.welvaren.")) {
                    return super.loadClass(name, resolve);
                }
                // Any class whose simple name ends in PayUiConfig, apart from PayUiConfig itself,
                // is hidden unless its simple name is in present.
                if (name.endsWith("PayUiConfig") && !name.endsWith(".PayUiConfig")
                        && !Arrays.asList(present).contains(name.substring(name.lastIndexOf('.') + 1))) {
                    throw new ClassNotFoundException(name);
                }
                // Remaining com.welvaren. classes are defined by this loader, not the parent. Each
                // call therefore gets a fresh PayUiConfig with its own statics, and the custom
                // configs it defines write to that same fresh class.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
        // Reflection is needed because the test's own PayUiConfig reference belongs to the test's
        // loader, not to this one.
        Class<?> config = loader.loadClass(PayUiConfig.class.getName());
        config.getMethod("init").invoke(null);
        return (String) config.getField("COLOR_THEME").get(null);
    }
}
