package com.drabedex.module.common.bean;

/**
 * One VIP goods item of the VIP shop list: the fields (id, name, price) of {@link GoodsEntity}.
 */
public class VipGoodEntity extends GoodsEntity {
}
