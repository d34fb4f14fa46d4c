/*
 * A generic request type that adds no members to NetEntity2; T is bounded to Entity.
 */
package com.zd.zdsdk.entity;

import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.NetEntity2;

public class RequestNetEntity<T extends Entity> extends NetEntity2 {
}
