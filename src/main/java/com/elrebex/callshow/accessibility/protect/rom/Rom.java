/*
 * One device rule from a rule file: a name, how its features combine, and the features to test.
 */
package com.elrebex.callshow.accessibility.protect.rom;

import java.io.Serializable;
import java.util.List;

public class Rom implements Serializable {
	public String name;//机型规则的名称
	public String logical;//该规则用到的逻辑关系,or,and，

	public List<Feature> feature;//机型的特征

	@Override
	public String toString() {
		return "Rom [name=" + name + ", logical=" + logical + "]";
	}
}
