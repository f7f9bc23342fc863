import org.junit.Test

class AppTest {
  /** Each run adds its entry only if the last one deleted it. */
  @Test def runsFiveTimesInARow(): Unit = for (_ <- 1 to 5) {
    assert(new ProcessBuilder("java", "-XX:ActiveProcessorCount=1", "-cp", sys.props("java.class.path"), "App")
      .inheritIO().start().waitFor() == 0)
  }
}
