/*
 * Common model type: reports an int kind through getModelType and is Serializable.
 */
package com.elrebex.callshow.model;

import java.io.Serializable;

public interface IModel extends Serializable {

    int getModelType();

}
