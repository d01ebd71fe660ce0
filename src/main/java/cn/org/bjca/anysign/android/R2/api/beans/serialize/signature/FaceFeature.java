/*
 * Empty class with no fields or methods, so it carries no data.
 */
package cn.org.bjca.anysign.android.R2.api.beans.serialize.signature;

public class FaceFeature
{

}
