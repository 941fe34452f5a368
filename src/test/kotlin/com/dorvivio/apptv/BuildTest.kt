package com.dorvivio.apptv

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.demo.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuildTest {
    @Test fun resourcesLoadThroughR() {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        assertEquals("Server URL", ctx.getString(R.string.setup_base_url))
        assertEquals(35, android.os.Build.VERSION.SDK_INT)
    }

    @Test fun compiledAppClassesLoad() {
        val root = File("target/classes")
        val names = root.resolve("com/dorvivio/apptv").walk().filter { it.extension == "class" }
            .map { it.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.') }
            .filterNot { it.startsWith("com.dorvivio.apptv.demo.") }.toList()
        assertTrue(names.size > 50)
        names.forEach { Class.forName(it, false, javaClass.classLoader) }
    }
}
