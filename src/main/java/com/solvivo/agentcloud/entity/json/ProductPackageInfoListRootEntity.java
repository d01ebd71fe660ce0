/*
 * Top of the package hierarchy: a list of groups, each holding its ProductPackageInfoModel
 * entries.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class ProductPackageInfoListRootEntity implements Serializable {
  public List<ProductPackageInfoListEntity> SFBProductListModel;
}
