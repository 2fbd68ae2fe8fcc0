package $core$telrifen$50$1074;

import java.io.Serializable;

/** Root of the engines: the bean that owns it and the design-time flags. */
public class ComponentBase extends TextEncoding implements Serializable
{
  public Object source;
  // raised by the beans while they apply their defaults
  public boolean initializing = false;
  public boolean guiAvailable = false;

  public ComponentBase(Object source)
  {
    this.source = source;
  }

  public void setGuiAvailable(boolean guiAvailable) throws ArchiveException
  {
    this.guiAvailable = guiAvailable;
  }

  // Lets a GUI stay live during a long operation.
  public void doEvents(int n)
  {
    if (guiAvailable) Thread.yield();
  }
}
