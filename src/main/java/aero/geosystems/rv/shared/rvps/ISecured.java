package aero.geosystems.rv.shared.rvps;

/**
 * An interface that the shadow classes have to implement.
 *
 */
public interface ISecured {
  /**
   * This is the only method an implementing shadow class must provide.
   */
  public String getMessage();
}
