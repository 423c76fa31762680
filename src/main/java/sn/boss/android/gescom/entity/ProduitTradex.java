package sn.boss.android.gescom.entity;

/**
 * A product of the basket; its prices are kept in UtilsProduitTradex.
 */
public class ProduitTradex {
}
