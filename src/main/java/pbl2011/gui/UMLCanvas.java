/*
 * Draws a UML class diagram from the model's active classes and association arcs into an
 * off-screen image, then copies that image to the window. It also turns mouse positions into edits
 * of that model: selecting, moving and resizing classes, and adding, moving or removing arc bend
 * points. Model coordinates are divided by scale for drawing, and mouse coordinates are multiplied
 * by scale before they are compared with the model. The same code therefore serves both the
 * working canvas (scale 1) and a print canvas with a larger scale. Sizes, fonts, flags and font
 * metrics come from State, and selection comes from cuMgr; both are read on every paint.
 */
package pbl2011.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;

import pbl2011.common.CommonConst;
import pbl2011.common.Util;
import pbl2011.model.AssociationArc;
import pbl2011.model.Attribute;
import pbl2011.model.ClassModel;
import pbl2011.model.ClassNode;
import pbl2011.model.Method;
import pbl2011.mvc.Controller;
import pbl2011.mvc.Model;
import pbl2011.mvc.View;

/**
 * グラフを描画する場合のグラフィックスコンテキストの管理と、グラフ内容の構成などを持つ
 */
public class UMLCanvas extends View {	// UMLCanvas -> View, Model

	/**
	 * Divisor from model units to pixels; with scale 2, a model x of 200 is drawn at 100.
	 */
	int scale;
	/**
	 * Off-screen buffer; every paint clears it and redraws the whole diagram before copying it to
	 * the window.
	 */
	BufferedImage img = null;
	/**
	 * True only when scale is 1; it enables text, knobs and bend-point markers, which are drawn
	 * without scaling.
	 */
	boolean mainCanvas;

	/**
	 * End points of the association line being dragged out; dragNewArc draws nothing unless both
	 * are set.
	 */
	protected Point startPt, endPt;


	/**
	 * コンストラクタ<br>
	 * 引数scaleの値によって作業用と印刷用のいずれかを選べる<br>
	 * 作業用はscale=1、印刷用は作業用のscale（コンストラクタの引数）だけの値を持つだけであり、scale以外の違いを持たないのがミソ
	 *
	 * @param scale 作業用ならscale=1、印刷用なら作業用のスケール（例えば2）
	 * @param m モデル
	 */
	public UMLCanvas(int scale, Model m) {
		super(m);

		this.scale = scale;
		if(scale == 1)
			mainCanvas = true;
		// The same controller receives both click and motion events.
		addMouseListener((UMLCanvasController) myController);
		addMouseMotionListener(myController);

		initialize();
	}


	/**
	 * キャンパスの描画
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// createImage returns null while the component is not yet displayable, so the buffer made
		// in initialize may be missing and is created here instead.
		if(img == null)
			img = (BufferedImage) createImage(scaledown(State.width), scaledown(State.height));

		Graphics2D g2_off = img.createGraphics();
		Graphics2D g2_win = (Graphics2D) g;

		if(State.font != null)
			g2_off.setFont(State.font);
		// Must run before any drawClass call, because getLineHight reads State.fm.
		State.fm = g2_off.getFontMetrics(g2_off.getFont());

		g2_off.setColor(Color.WHITE);
		// img 全体を白で塗りつぶし
		g2_off.fillRect(0, 0, scaledown(State.width), scaledown(State.height));

		if(State.gridlineFlag)	grawGridLine(g2_off);

/* クラス図の全内容を描画 */

		ArrayList<ClassNode> list =  myModel.getAllActiveClassData();
		ArrayList<AssociationArc> arcList = myModel.getAllActiveAssociationArc();	// すべてのクラスの関連線
		ClassNode cn = cuMgr.getCurrentNode();
		ArrayList<ClassNode> currList =  cuMgr.getCurrentNodeList();

		// 選択されたクラスが存在＆グリッドフラグが立っているなら、選択クラスの外枠に沿って補助線を描画
		if(cn != null && State.gridFlag)	drawCurrentGridLine(g2_off, cn);

		// 関連線の描画
		g2_off.setStroke(new BasicStroke(getLineSize()));
		g2_off.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// Painting order sets stacking: arcs lie under the classes, and selected classes and their
		// knobs are drawn last so they sit on top.
		for(AssociationArc arc : arcList)
			drawArcLine(g2_off, arc);

		// クラスの描画（選択されていないもの）
		for(ClassNode v : list) {
			// Selected classes are skipped here and drawn later, so they are never painted twice.
			if(!v.equals(cn) && !currList.contains(v))
				drawClass(g2_off, v);	// 描画
		}

		// 作成中の関連線の描画
		if(State.arcSelect != null)	dragNewArc(g2_off);

		// クラスの描画（選択されているもの）
		if(currList.size() > 0) {
			for(ClassNode v : currList) {
				drawClass(g2_off, v);
				drawKnobs(g2_off, v);	// 選択されたクラス矩形にノブを描画
			}
		}


		drowArcPoint(g2_off);	// 選択された自由線の折れ点を描画
		g2_off.setColor(Color.magenta);
		Rectangle rect = cuMgr.getSelectRect();
		if(rect != null)	drawRect(g2_off, rect);	// 選択矩形の描画

		// Windowへの表示
		g2_win.drawImage(img, 0, 0, null);
		g2_off.dispose();
	}


	public BufferedImage getCanvasImg() {
		return img;
	}


	@Override
	protected Controller makeController() {
		return new UMLCanvasController(this);
	}


	@Override
	protected void initialize() {
		assert Util.debug("initialize");

		setPreferredSize(new Dimension(scaledown(State.width), scaledown(State.height)));
		img = (BufferedImage)createImage(scaledown(State.width), scaledown(State.height));
		revalidate();
	}


	@Override
	protected void draw() {
		repaint();
	}


	/**
	 * グリッド線の描画
	 * @param g
	 */
	protected void grawGridLine(Graphics g) {
		// Spacing is 8 in model units times scale, so after scaledown it is 8 pixels on every
		// canvas; with scale 2, lines sit at model 16, 32 and so on, which appear at pixels 8, 16
		// and so on.
		int gridW = 8 * scale;

		g.setColor(Color.YELLOW);
		for(int x = gridW; x < State.width; x+=gridW)
			drawLine(g, x, 0, x, State.height);

		for(int y = gridW; y < State.height; y+=gridW)
			drawLine(g, 0, y, State.width, y);
	}


	/**
	 * 選択されたクラスの外枠に沿って補助線を描画
	 * @param g2
	 * @param node
	 */
	protected void drawCurrentGridLine(Graphics2D g2, ClassNode node) {
		float[] style = {3, 2};
		g2.setStroke(new BasicStroke(getLineSize(),
				BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 2, style, 0));

		g2.setColor(Color.GREEN);
		drawLine(g2, node.p.x, 0, node.p.x, State.height);
		drawLine(g2, node.p.x+node.width, 0, node.p.x+node.width, State.height);
		drawLine(g2, 0, node.p.y, State.width, node.p.y);
		drawLine(g2, 0, node.p.y+node.height(), State.width, node.p.y+node.height());
	}


	/**
	 * クラスの描画
	 * @param g 描画に使うグラフィックスオブジェクト
	 * @param n クラスノードオブジェクト
	 */
	protected void drawClass(Graphics g, ClassNode n) {

		// Built-in classes are never drawn, and selectClass never picks them either.
		if(n.isBuiltInClass)	return;

		String str;
		int x = n.p.x,
			y = n.p.y;

		g.setColor(new Color(n.colorRed, n.colorGreen, n.colorBlue));
		fillRect(g, x, y, n.width, n.height());	// 背景を色で塗りつぶす
		g.setColor(Color.BLACK);
		drawRect(g, x, y, n.width, n.height());	// 外枠矩形を黒い線で描く
		drawLine(g, x, y + n.height1, x+n.width, y  + n.height1);
		drawLine(g, x, y + n.height1 + n.height2,
				x + n.width, y + n.height1 + n.height2);	// 仕切り線を描く

		g.setColor(Color.BLACK);

		if(mainCanvas) {
			str = n.visibilityMark() + n.typeMark() + " " + n.className;
			// Text passes no scaledown, which is correct only because this branch runs only when
			// scale is 1.
			g.drawString(str, n.p.x+8, n.p.y+getLineHight());	// クラス名を描く

			// 属性リストの描画
			int cnt=0;
			for(Attribute a: n.attributeList) {
				// cnt grows only for rows that pass the visibility filter, so hidden members leave
				// no gap; the baseline of row n is height1 + (n+1) line heights below the top.
				if(a.visibility.level() <= State.attributeVisibility) {
					g.drawString(a.visibilityMark() + a.attributeName,
							n.p.x+8, n.p.y + n.height1 + (cnt++ * getLineHight())+getLineHight());
				}
			}

			// メソッドリストの描画
			cnt=0;
			for(Method m: n.methodList) {
				if(m.visibility.level() <= State.methodVisibility) {
					g.drawString(m.visibilityMark() + m.methodName,
							n.p.x+8, n.p.y + n.height1 + n.height2 + (cnt++ * getLineHight())+getLineHight());
				}
			}
		}
	}


	/**
	 * 1行の高さを計算
	 * @return 1行の高さ
	 */
	private int getLineHight() {
		// Font height plus 2 pixels of leading.
		return State.fm.getHeight()+2;
	}


	/**
	 * 関連線の描画
	 * @param g
	 * @param arc
	 */
	protected void drawArcLine(Graphics g, AssociationArc arc) {
		drawArcLine(g, getArcPointList(arc), arc);
	}


	private void drawArcLine(Graphics g, Point[] pList, AssociationArc arc){
		ClassNode t = myModel.getClassData(arc.classIdTarget);
		ClassNode s = myModel.getClassData(arc.classIdSource);

		if(pList != null) {
			// Points run from the target end (index 0) to the source end (last index); the arrow
			// and multiplicity code assumes at least two points.
			int x = pList.length;
			g.setColor(getArcColor(arc));

			// 破線としての描画
			if(isBrokenLine(t, s, arc)) {
				for(int i=0; i<x-1;i++)
					drawBrokenLine(g, pList[i], pList[i+1]);
			}
			else {	// 直線としての描画
				for(int i=0; i<x-1;i++)
					drawLine(g, pList[i], pList[i+1]);
			}

			// 関連線端の線描画
			if(arc.getKind().isASSOC() || arc.getKind().isDEPENDS()) {	// 一般の関連あるいは依存関係
				if(arc.naviTarget)		// 方向線（targetへの）
					drawArrow(g, pList[0], pList[1]);

				if(arc.naviSource)		// sourceへの方向線
					drawArrow(g, pList[x-1], pList[x-2]);
			}
			else if(arc.getKind().isEXTENDS()) {	// 継承関係
				if(arc.naviTarget)		// targetへの閉じた形の矢印
					drawExtendArrow(g, getArcColor(arc), pList[0], pList[1]);

				if(arc.naviSource)		// sourceへの閉じた形の矢印
					drawExtendArrow(g, getArcColor(arc), pList[x-1], pList[x-2]);
			}
			else if(arc.getKind().isINNER())
				drawInner(g, getArcColor(arc), pList[0], pList[1]);


			// Only the target multiplicity is drawn, beside the target end.
			drawMultiplicity(g, arc, pList[0], pList[1]);	// 多重度の描画
		}
	}


	protected void drowArcPoint(Graphics g){

		AssociationArc aa = cuMgr.getCurrentArc();

		// 選択された自由線のアーク上にあるPointを取得して描画
		if(aa != null && mainCanvas && aa.lineStyle.isFREE_LINE()) {
			// Markers are drawn only for a selected free-form arc on the working canvas, because
			// only those points can be dragged.
			drowPoint(g, getArcPointList(aa));
		}
	}

	private void drowPoint(Graphics g, Point[] p) {

		for(Point pt : p) {
			g.setColor(Color.RED);
			fillOval(g, pt.x, pt.y, 8);	// 赤い丸で描画
		}
	}


	private boolean isBrokenLine(ClassNode t, ClassNode s, AssociationArc arc){
		if(arc.getKind().isEXTENDS())
			return t.isInterfaceNode()  && s.isClassNode();
		else if(arc.getKind().isDEPENDS())
			return true;
		return false;
	}


	private void drawInner(Graphics g, Color c, Point p1, Point p2){
		// Places a circle of diameter 8 with a plus sign inside, centred 6 units from p1 along the
		// line toward p2.
		double radian = Math.atan2(p2.y -p1.y, p2.x-p1.x);
		int r=6;
		int x = p1.x + (int)(r*Math.cos(radian));
		int y = p1.y + (int)(r*Math.sin(radian));

		// 内部クラスであることを示すアイコンを表示
		int r2=4;
		int w2=8;
		g.setColor(Color.WHITE);
		fillOval(g, x, y, w2);
		g.setColor(c);
		drawOval(g, x, y, w2);
		drawLine(g, x-r2, y, x+r2, y);
		drawLine(g, x, y-r2, x, y+r2);
	}


	private void drawMultiplicity(Graphics g, AssociationArc a, Point p1, Point p2){
		if(!mainCanvas)	return;

		String str = a.multiplTarget;
		// A multiplicity stored as the text "null" is not drawn, and "0..1" is shown as "1".
		if(str.equals("null"))	return;
		if(str.equals("0..1")) str="1";

		// The label sits 16 units from p1, turned 30 degrees off the line; for a line pointing
		// right, the offset is about (13, 8), then shifted by (-3, +6) to centre the text.
		double radian = Math.atan2(p2.y -p1.y, p2.x-p1.x) + Math.PI/6d;
		int r=16;
		g.drawString(str, p1.x+ (int)(r*Math.cos(radian))-3,
				p1.y+ (int)(r*Math.sin(radian))+6);
	}


	private void drawArrow(Graphics g, Point p1, Point p2){
		// Util.calcArrowPoint gives two barb end points as x, y, x, y; each barb is drawn from the
		// tip p1.
		int[] p = Util.calcArrowPoint(p1, p2);
		drawLine(g, p1.x, p1.y, p[0], p[1]);
		drawLine(g, p1.x, p1.y, p[2], p[3]);
	}


	private void drawExtendArrow(Graphics g, Color c, Point p1, Point p2){
		int[] pt = Util.calcTrianglePoint(p1, p2);
		// Reorders the two base corners plus the tip into all the x values, then all the y values,
		// which is the layout fillPolygon and drawPolygon expect.
		int[] p = {p1.x, pt[0], pt[2], p1.y, pt[1], pt[3]};

		// 3点を繋いでできる三角形を白で塗りつぶす
		g.setColor(Color.WHITE);
		fillPolygon(g, p);

		// 3点を繋いでできる三角形の線を描画（関連線の色）
		g.setColor(c);
		drawPolygon(g, p);
	}


	private void drawBrokenLine(Graphics g, Point p1, Point p2){
		Graphics2D g2d = (Graphics2D)g;
		// The old stroke is restored afterward, so arrowheads and later arcs are not dashed.
		Stroke oldStroke = g2d.getStroke();
		float[] style = {5.0f, 3.0f};
		g2d.setStroke(new BasicStroke(getLineSize(),
				BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND, 3, style, 0));
		drawLine(g, p1, p2);
		g2d.setStroke(oldStroke);
	}


	protected float getLineSize(){
		// Lines are 1.5 pixels wide on the working canvas and 1 pixel on the print canvas.
		return mainCanvas?1.5f:1;
	}


	protected Color getArcColor(AssociationArc arc){
		// Identity comparison: only the arc object that cuMgr holds as current is highlighted.
		if(arc == cuMgr.getCurrentArc())
			return Color.MAGENTA;
		return Color.BLACK;
	}


	/**
	 * 作成中の関連線を描画（主にマウス操作）
	 * @param g描画に使うグラフィックスオブジェクト
	 */
	protected void dragNewArc(Graphics g) {
		if(startPt == null || endPt == null)	return;

		g.setColor(Color.MAGENTA);
		drawLine(g, startPt, endPt);
	}


	/**
	 * 選択されたクラス矩形に色または矩形を書くための関数
	 * @param g
	 * @param node
	 */
	protected void drawKnobs(Graphics g, ClassNode node) {
		int x = node.p.x;
		int y = node.p.y;

		// On the working canvas, a knob marks each end of the top edge, each compartment divider
		// and the bottom edge, eight in all.
		if(mainCanvas) {
			g.setColor(Color.BLACK);
			drawKnob(g, x, y);
			drawKnob(g, x, y + node.height1);
			drawKnob(g, x + node.width, y);
			drawKnob(g, x + node.width, y + node.height1);

			drawKnob(g, x, y + node.height1 + node.height2);
			drawKnob(g, x, y + node.height());
			drawKnob(g, x + node.width, y + node.height1 + node.height2);
			drawKnob(g, x + node.width, y + node.height());

		}
		else {	// 印刷用
			// The print canvas shows selection as a magenta outline instead of knobs.
			g.setColor(Color.MAGENTA);
			drawRect(g, x, y, node.width, node. height());
			drawLine(g, x, y + node.height1, x+node.width, y  + node.height1);
			drawLine(g, x, y + node.height1 + node.height2,
					x + node.width, y + node.height1 + node.height2);
		}
	}


	/**
	 * 選択されたクラスと、それにつながる自由線の端点を移動
	 * @param deltaX
	 * @param deltaY
	 */
	void moveFrame(int deltaX, int deltaY) {
		assert Util.debug("moveFrame");

		// Deltas arrive in pixels and are turned into model units before anything is moved.
		deltaX = multiply(deltaX);
		deltaY = multiply(deltaY);
		int w = multiply(State.width);
		int h = multiply(State.height);

		ArrayList<ClassNode> list = cuMgr.getCurrentNodeList();

		ArrayList<Integer> idList = new ArrayList<Integer>();
		for(ClassNode cn: list) {
			idList.add(cn.classId);
			// Bounds are passed in model units as well.
			cn.moveDelta(deltaX, deltaY, w, h);
		}

		// Only free-form arcs store their own points; the other line styles are recomputed from
		// the class rectangles on every paint.
		for(AssociationArc a: myModel.getAllActiveAssociationArc()) {
			if(!a.lineStyle.isFREE_LINE())	continue;
			// If both ends are selected, the whole polyline shifts. Otherwise only the end point
			// touching the moved class shifts, because the last point is the source end and point
			// 0 is the target end.
			if(idList.contains(a.classIdSource) && idList.contains(a.classIdTarget)) {
				for(Point p: a.pointList) {
					p.x += deltaX;
					p.y += deltaY;
				}
			}
			else if(idList.contains(a.classIdSource)) {
				a.pointList[a.pointList.length-1].x += deltaX;
				a.pointList[a.pointList.length-1].y += deltaY;
			}
			else if(idList.contains(a.classIdTarget)) {
				a.pointList[0].x += deltaX;
				a.pointList[0].y += deltaY;
			}
		}

		repaint();
	}


	void dragFrame(Point p1, Point p2, Point p3, int pos, int dir) {
		ClassNode c = cuMgr.getCurrentNode();
		if(c == null)	return;

		// Width starts at the minimum and grows only when the drag goes past it. For LEFT the
		// left edge follows p3.x.
		int x = c.p.x, y=c.p.y, w=c.calcMinWidth(), h1=c.height1, h2=c.height2, h3=c.height3;

		if(dir == FrameResizeState.RIGHT && p3.x - p1.x > w)
			w = p3.x - p1.x;
		else if(dir == FrameResizeState.LEFT && p1.x- p3.x > w) {
			w =	p1.x- p3.x;
			x = p3.x;
		}
		
		// pos picks the compartment being resized (1, 2 or 3). For example, with p1.y = 100, p3.y
		// = 160 and a minimum h1 of 40, h1 becomes 60. Only compartment 1 can grow upward, and
		// then its top y follows p3.y.
		switch(pos) {
		case 1:
			h1 = c.calcMinHeigh1();
			if(p3.y > p1.y && p3.y-p1.y > h1)
				h1 = p3.y-p1.y;
			else if(p1.y > p3.y && p1.y - p3.y > h1) {
				h1 = p1.y - p3.y;
				y = p3.y;
			}
			break;
		case 2:
			h2 = c.calcMinHeigh2();
			if(p3.y - p1.y > h2)
				h2 =p3.y - p1.y;
			break;
		case 3:
			h3 = c.calcMinHeigh3();
			if(p3.y - p1.y > h3)
				h3 = p3.y - p1.y;
			break;
		}
		c.resize(x, y, w, h1, h2, h3);
		// After a resize, the ends of free-form arcs must move back onto the new outline.
		moveFreeArc(c);
		repaint();
	}


	private void moveFreeArc(ClassNode c) {
		for(AssociationArc a: myModel.getAllActiveAssociationArc()) {
			if(!a.lineStyle.isFREE_LINE())	continue;
			if(c.classId == a.classIdSource) {
				// Finds where the line toward the neighbouring point crosses the class outline. If
				// there is no crossing, that end point is removed with delPoint instead.
				Point p = Util.calcCrossPoint(c.getRectangle(), a.pointList[a.pointList.length-2]);
				if(p != null)
					a.pointList[a.pointList.length-1] = p;
				else
					a.delPoint(a.pointList.length-1);
			}
			else if(c.classId == a.classIdTarget) {
				Point p = Util.calcCrossPoint(c.getRectangle(), a.pointList[1]);
				if(p != null)
					a.pointList[0] = p;
				else
					a.delPoint(0);
			}
		}
	}


	void moveArcPoint(Point p, int index) {
		if(cuMgr.getCurrentArc() != null) {
			Point[] pList = cuMgr.getCurrentArc().pointList;
			// An end point is kept on the rectangle of the class it belongs to: index 0 goes with
			// the target, and the last index goes with the source. Inner points move freely.
			if(index == 0) {	// startPointを動かした場合
				ClassNode cn =
					myModel.getClassData(cuMgr.getCurrentArc().classIdTarget);
				calcPoint(p, cn);
			}
			else if(index == pList.length-1) {	// endPointを動かした場合
				ClassNode cn = myModel.getClassData(cuMgr.getCurrentArc().classIdSource);
				calcPoint(p, cn);
			}
			pList[index] = p;
		}
		repaint();
	}


	protected void calcPoint(Point p, ClassNode cn) {
		// Clamps the point into the rectangle; for a class spanning x 100 to 200, x = 250 becomes
		// 200 and x = 150 stays.
		if(p.x < cn.p.x)	p.x = cn.p.x;
		else if(p.x > cn.p.x + cn.width)	p.x = cn.p.x + cn.width;

		if(p.y < cn.p.y)	p.y = cn.p.y;
		else if(p.y > cn.p.y + cn.height())	p.y = cn.p.y + cn.height();
	}


	ClassNode selectClass(Point p) {
		@SuppressWarnings("unchecked")
		ArrayList<ClassNode> list = (ArrayList<ClassNode>)myModel.getAllActiveClassData().clone();
		// Reversed so that classes painted later, which appear on top, are tested first. The
		// current node is put at the front because it is painted above all the others.
		Collections.reverse(list);

		if(cuMgr.getCurrentNode() != null)
			list.add(0, cuMgr.getCurrentNode());

		return selectClass(p, list);
	}


	ClassNode selectClass(Point p, ArrayList<ClassNode> list) {
		int h = 3;
		for(ClassNode cn: list) {
			if(cn.isBuiltInClass)	continue;

			// The mouse point is turned into model units for every class tested.
			int x = multiply(p.x);
			int y = multiply(p.y);
			// Hit test with a 3-unit margin; a class at x 100 and width 80 matches any x with 97 <
			// x < 183.
			if(x > cn.p.x-h && cn.p.x+cn.width+h > x &&
					y > cn.p.y-h && cn.p.y+cn.height()+h > y) {
				assert Util.debug("in");
				return cn;
			}
		}

		assert Util.debug("out");
		return null;
	}


	/**
	 * ClassDiagramのmodelから、選択されたpointを含む線分を取り出して返す
	 * @param p
	 * @return
	 */
	AssociationArc selectArc(Point p) {
		for(AssociationArc a: myModel.getAllActiveAssociationArc()) {
			Point[] pList = getArcPointList(a);
			if(pList != null) {
				int x = pList.length;
				// An 8-unit-wide stroke around each segment means a click within about 4 units of
				// the line counts as a hit. The first arc in model order wins.
				Stroke stroke = new BasicStroke(8.0F);
				for(int i=0; i<x-1; i++)
					if(stroke.createStrokedShape(new Line2D.Double(pList[i].x, pList[i].y,
							pList[i+1].x, pList[i+1].y)).contains(p))
						return a;
			}
		}
		return null;
	}


	void addArcPoint(Point p) {
		AssociationArc a = cuMgr.getCurrentArc();
		int num = getArcClickPoint(getArcPointList(a), p);
		// The new point goes at num+1, between the two ends of the segment that was clicked; a
		// click on no segment changes nothing.
		if(num > -1)
			a.addPoint(num+1, p);
	}


	protected int getArcClickPoint(Point[] pList, Point p) {
		if(pList != null) {
			int x = pList.length;
			Stroke stroke = new BasicStroke(8.0F);
			for(int i=0; i<x-1; i++)
				if(stroke.createStrokedShape(new Line2D.Double(pList[i].x, pList[i].y,
						pList[i+1].x, pList[i+1].y)).contains(p))
					return i;
		}
		// Returns the index of the first segment within the 8-unit stroke of p, or -1 when there
		// is no such segment or no point list.
		return -1;
	}


	void delArcPoint(int index) {
		cuMgr.getCurrentArc().delPoint(index);
	}


	protected Point[] getArcPointList(AssociationArc a) {
		ClassNode t = myModel.getClassData(a.classIdTarget);
		ClassNode s = myModel.getClassData(a.classIdSource);

		Point[] pList = null;
		// Each style returns its points from target to source. A straight line can yield null when
		// no crossing is found, and then the arc is neither drawn nor selectable.
		if(a.lineStyle.isSTRAIGHT_LINE()) {	// 最短線
			Point p1 = Util.calcCrossPoint(t.getRectangle(), s.getCenter());
			Point p2 = Util.calcCrossPoint(s.getRectangle(), t.getCenter());
			if(p1 != null && p2!= null) {
				pList = new Point[]{p1, p2};
			}
		}
		else if(a.lineStyle.isRIGHT_ANGLE())	// 直角線（縦優先）
			pList = Util.calcRightAngleVPoint(t.getRectangle(), s.getRectangle());
		else if(a.lineStyle.isRIGHT_ANGLE_H())		// 直角線（横優先）
			pList = Util.calcRightAngleHPoint(t.getRectangle(), s.getRectangle());
		else if(a.lineStyle.isFREE_LINE())	// 自由に作成した線
			pList = a.pointList;

		return pList;
	}


	ClassNode addNewClass(Point p) {
		int classId = myModel.getNextClassId();
		// The id comes from the model before the class is added, so the new class and the model's
		// count stay in step.
		ClassModel n = new ClassModel(classId, p);
		myModel.addClass(n);
		return n;
	}


	AssociationArc addNewArc(ClassNode s, ClassNode t, CommonConst.AssocType kind) {
		int associationId = myModel.getNewAssocId();
		AssociationArc n = new AssociationArc(associationId, s.classId, t.classId, kind);
		myModel.addAssociation(n);
		return n;
	}


	void setCurrPoint(Point p1,Point p2){
		startPt=p1;
		endPt=p2;
		// Stores the points for dragNewArc and notifies the model through changeModel.
		myModel.changeModel();
	}


	protected void drawLine(Graphics g, Point p1, Point p2){
		drawLine(g, p1.x, p1.y, p2.x, p2.y);
	}


	protected void drawLine(Graphics g, int x1, int y1, int x2, int y2){
		// Every coordinate is divided by scale with integer truncation; with scale 2, 7 becomes 3.
		g.drawLine(scaledown(x1), scaledown(y1), scaledown(x2), scaledown(y2));
	}


	protected void drawRect(Graphics g, Rectangle r){
		drawRect(g, r.x, r.y, r.width, r.height);
	}


	protected void drawRect(Graphics g, int x, int y, int w, int h){
		g.drawRect(scaledown(x), scaledown(y), scaledown(w), scaledown(h));
	}


	private void fillRect(Graphics g, int x, int y, int w, int h){
		g.fillRect(scaledown(x), scaledown(y), scaledown(w), scaledown(h));
	}


	protected void drawKnob(Graphics g, int x, int y){

		x =scaledown(x);
		y =scaledown(y);

		int w = 6;

		// Knobs are always 6 pixels square and centred on the point, whatever the scale.
		g.fillRect( x - w / 2, y - w / 2, w, w);
	}


	private void fillOval(Graphics g, int x, int y, int w){
		x= scaledown(x);
		y=scaledown(y);
		w = scaledown(w);
		// w is a diameter, and the oval is centred on (x, y).
		g.fillOval( x - w/2, y - w/2, w, w);
	}


	private void drawOval(Graphics g, int x, int y, int w){
		x= scaledown(x);
		y=scaledown(y);
		w = scaledown(w);
		g.drawOval( x - w/2, y - w/2, w, w);
	}


	private void fillPolygon(Graphics g, int[] p){
		g.fillPolygon(new int[]{scaledown(p[0]), scaledown(p[1]), scaledown(p[2])},
				new int[]{scaledown(p[3]), scaledown(p[4]), scaledown(p[5])}, 3);
	}


	private void drawPolygon(Graphics g, int[] p){
		g.drawPolygon(new int[]{scaledown(p[0]), scaledown(p[1]), scaledown(p[2])},
				new int[]{scaledown(p[3]), scaledown(p[4]), scaledown(p[5])}, 3);
	}


	/**
	 * scaledown maps model units to pixels, and multiply maps pixels back to model units.
	 */
	protected int scaledown(int v) { return v/scale; }
	protected int multiply(int v)  { return v*scale; }


	/**
	 * 図全体の調整
	 */
	public void autoAdjust() {
		for(ClassNode c: myModel.getAllActiveClassData())
			c.autoAdjust();
		for(AssociationArc a: myModel.getAllActiveAssociationArc()) {
			// Free-form arcs become straight lines and lose their stored points, so their layout
			// follows the resized classes.
			if(a.lineStyle.isFREE_LINE()) {
				a.lineStyle = CommonConst.AssocLineType.STRAIGHT_LINE;
				a.pointList = null;
			}
		}
	}


	public void setStartPoint(Point p) {
		// The caller's Point object is changed in place into model units before cuMgr receives it.
		p.x = multiply(p.x);
		p.y = multiply(p.y);
		cuMgr.setStartPoint(p);
	}


	public void setEndPoint(Point p) {
		p.x = multiply(p.x);
		p.y = multiply(p.y);
		cuMgr.setEndPoint(p);
	}

}
