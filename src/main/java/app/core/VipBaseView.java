/*
 * Marker view type with no methods, used as VipContextPresenter's view parameter.
 */
package app.core;

public interface VipBaseView {
}
