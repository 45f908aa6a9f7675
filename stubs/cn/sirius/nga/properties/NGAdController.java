// Stand-in for the ad SDK: the common type of its ad controllers.
package cn.sirius.nga.properties;

public interface NGAdController {
}
