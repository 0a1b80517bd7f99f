package aero.geosystems.rv.shared.project_manager.wrappers;

/**
 * Общая черта различных типов подключений к источнику коррекций: через приёмник, через контроллер,
 * через внешний модем
 */
public abstract class AbstractCorrectionConnection {


}
