/*
 * Places its children evenly around a circle whose radius comes from the radius XML attribute.
 * onMeasure measures every child and, unless a side is given exactly, makes itself a square whose
 * side is twice the sum of the radius and the first child's height. onLayout hands off to
 * drawInCircle, which centres child i on the point FolifeMath.getXYPoint returns for the view
 * centre, the radius and angle i times 2π over the child count.
 */
package cn.velledex.velledex.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.velledex.velledex.R;

/**
 * 自定义环形线性布局
 */
public class CustomCircleViewGroup extends ViewGroup {
	private int radius;// 半径

	public CustomCircleViewGroup(Context context) {
		super(context);
	}

	public CustomCircleViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomCircleViewGroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Only attributes actually present are visited, so the one-argument constructor and a
		// layout without radius both leave the field at 0.
		TypedArray atr = getContext().getTheme()
				.obtainStyledAttributes(attrs,
						R.styleable.CustomCircleViewGroup, defStyle, 0);
		int n = atr.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attNameId = atr.getIndex(i);
			switch (attNameId) {
				case R.styleable.CustomCircleViewGroup_radius:// 半径属性
					radius = atr.getDimensionPixelSize(attNameId, 10);
					break;
			}
		}
		// The TypedArray has to be recycled once reading is done and is not used after this.
		atr.recycle();
	}

	/**
	 * MarginLayoutParams
	 * 重载是因为每个ViewGroup在对添加在ViewGroup上的组件进行测量之前需要做的准备工作都不一样，
	 * LinearLayout需要保存权重值，FrameLayout需要为其中所有的布局加上Gravity属性，
	 * RelativeLayout会多出很多的规则，为此，我们需要插手
	 * * mLayoutParams的生成，来在其中存储更多的信息。于是ViewGroup有了一个内部类
	 * ,这个类就是为了帮助ViewGroup再其中存储它们需要的信息而出现的，这三个扩展类就是为此而生的
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// 获取自己测量的长度和高度
		int itemHeight = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
		// Example: radius 100 and a first child 40 tall give 280 by 280; an AT_MOST limit is not
		// applied, only EXACTLY replaces this size.
		int heightSelfMeasure = (radius + itemHeight) * 2;
		int widthSelfMeasure = (radius + itemHeight) * 2;
		setMeasuredDimension(widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize
				: widthSelfMeasure, heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize
				: heightSelfMeasure);
	}

	/**
	 * Called when this view should assign a size and position to all of its
	 * children.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		drawInCircle();
	}

	/**
	 * 在圆上绘制组件
	 */
	private void drawInCircle() {
		int cCount = getChildCount();// 子元素的个数
		// 为每一个元素布局
		float[] circleCentre = { getWidth() / 2 * 1.0f, getHeight() / 2 * 1.0f };// 设置圆心坐标
		// With 4 children each step is π/2; with none the division gives infinity, but the loop
		// never runs.
		float dAlpha = (float) (2 * Math.PI / cCount * 1.0);// 圆心角度
		float xyPosition[][] = new float[cCount][2];// 每个小圆心坐标
		for (int i = 0; i < cCount; i++) {
			// 计算其位置
			xyPosition[i] = FolifeMath.getXYPoint(circleCentre, radius, dAlpha
					* i);// ,角度为alpha*i
			int labelX = (int) xyPosition[i][0];// x坐标
			int labelY = (int) xyPosition[i][1];// y坐标
			View view = getChildAt(i);
			// Each child keeps its measured size, split evenly on both sides of the point.
			view.layout(
					(int) (labelX - view.getMeasuredWidth() / 2 * 1.0f),
					(int) (labelY - view.getMeasuredHeight() / 2 * 1.0f),
					(int) (labelX + view.getMeasuredWidth() / 2 * 1.0f),
					(int) (labelY + view.getMeasuredHeight() / 2 * 1.0f));
		}
	}
}
