package licence

import org.junit.rules.TemporaryFolder
import stubs.VendorServerStub
import java.io.File

/** The vendor's stand-in on a copy of resources/vendor ([prepare] may add to it), the code's base URL pointed at it. */
internal fun startVendorStub(tmp: TemporaryFolder, prepare: (File) -> Unit = {}): VendorServerStub {
    val folder = tmp.newFolder("vendor")
    File(VendorServerStub::class.java.classLoader!!.getResource("vendor")!!.toURI()).copyRecursively(folder)
    prepare(folder)
    return VendorServerStub(folder, "127.0.0.6", 0).start().also { System.setProperty("ambient.vendor.baseUrl", it.baseUrl()) }
}

internal fun stopVendorStub(stub: VendorServerStub?) {
    stub?.stop()
    System.setProperty("ambient.vendor.baseUrl", "http://127.0.0.1:9")
}
