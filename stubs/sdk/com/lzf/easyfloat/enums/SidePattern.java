// Stand-in for EasyFloat's SidePattern: which side a float keeps to.
package com.lzf.easyfloat.enums;

/**
 * EasyFloat also has LEFT, RIGHT, TOP and more.
 */
public enum SidePattern {
    BOTTOM
}
