/*
 * Circle geometry for the ring layout: with centre {100, 100} and radius 50, angle 0 gives {150,
 * 100} and angle π/2 gives {100, 150}.
 */
package cn.velledex.velledex.customview;

/**
 * 环形布局用到的计算
 */
public class FolifeMath {
	/**
	 * 圆心为circleCentre、半径为radius的圆上，角度为alpha(弧度)的点的坐标{x, y}
	 */
	public static float[] getXYPoint(float[] circleCentre, float radius, float alpha) {
		float x = (float) (circleCentre[0] + radius * Math.cos(alpha));
		float y = (float) (circleCentre[1] + radius * Math.sin(alpha));
		return new float[]{x, y};
	}
}
