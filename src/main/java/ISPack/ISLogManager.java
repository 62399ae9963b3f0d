package ISPack;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.DefaultRepositorySelector;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RepositorySelector;
import org.apache.log4j.spi.RootLogger;

/**
 * Logger manager
 */
public class ISLogManager {
  /**
   * This is a private log4j hierarchy, separate from the one behind log4j's LogManager, so loggers
   * from here are configured separately.
   */
  private static RepositorySelector repositorySelector;

  static {
    // The root starts at DEBUG, so debug messages pass unless the repository is reconfigured.
    Hierarchy h = new Hierarchy(new RootLogger(Level.DEBUG));
    repositorySelector = new DefaultRepositorySelector(h);
  }

  /**
   * Returns a named logger instance.
   * If a logger of that name already exists, then it will be
   * returned.  Otherwise, a new instance is created.
   * @param name The name
   * @return logger instance
   */
  public static Logger getLogger(String name) {
    return repositorySelector.getLoggerRepository().getLogger(name);
  }


  /**
   * Get Logger repository
   * @return LoggerRepository instance
   */
  public static LoggerRepository getLoggerRepository() {
    return repositorySelector.getLoggerRepository(); 
  }
}
