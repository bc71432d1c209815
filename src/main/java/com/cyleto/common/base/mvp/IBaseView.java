package com.cyleto.common.base.mvp;

/**
 * Marker for the view side of an MVP contract.
 */
public interface IBaseView {
}
