/*
 * Drives the client's find universe through its SWT widgets and checks the text it ends up
 * showing. Probe stores three small text files into the folder Divers from consult. It then prints
 * one line for each phase: simple search, advanced search, full-text search, and a last line for
 * paging, grouping and view changes. The test compares those four lines with strings built from
 * the message bundle. Every phase first calls mode, which shows a search mode with Divers
 * selected. row and search then work on the composite that mode returned, and result reads the
 * count from the find universe bean.
 */
package com.valvalor.client.ui.find;

import static com.valvalor.client.ClientHarness.*;
import static org.junit.Assert.assertEquals;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGFindUniverseBean;
import com.valvalor.client.constant.HGFindSelectItemType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.HGUniverseBar;
import com.valvalor.client.ui.consult.ConsultTest;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.find.emptylist.HGEmptyListComposite;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.widgets.findvalue.FindValueDateTimeComposite;
import com.valvalor.client.ui.utils.widgets.findvalue.FindValueStringComposite;
import com.valvalor.client.ui.utils.widgets.query.FindQueryBlocComposite;
import com.valvalor.client.ui.utils.widgets.query.FindQueryTagComposite;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Assume;
import org.junit.Test;

/** The find universe on three text documents stored in the folder Divers. */
public class FindTest {

	/**
	 * Combo.select does not send a Selection event, so the event is fired by hand to make the
	 * client react as it would to a user choice.
	 */
	static void select(Combo combo, int index) {
		combo.select(index);
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** Fills a search row: [tag combo,] operator combo, values (String for text, Date for dates). */
	static void row(Composite row, int operator, Object... values) {
		// Drains pending events so that widgets queued by earlier selections exist before the
		// row's children are read.
		while (display.readAndDispatch())
			;
		Control[] children = row.getChildren();
		// A row that starts with a tag combo has its operator combo second; otherwise the operator
		// combo comes first.
		int index = children[1] instanceof Combo ? 1 : 0;
		select((Combo) children[index], operator);
		// The composite right after the operator combo holds the value editors. Value i goes to
		// the i-th editor of its own type, so each call here passes values of only one kind.
		Composite editors = (Composite) children[index + 1];
		for (int i = 0; i < values.length; i++)
			if (values[i] instanceof String)
				all(editors, Combo.class).get(i).setText((String) values[i]);
			else {
				// Calendar.MONTH is zero-based, which matches the month argument of
				// DateTime.setDate.
				Calendar day = Calendar.getInstance();
				day.setTime((Date) values[i]);
				all(editors, DateTime.class).get(i).setDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			}
	}

	/** Shows the search mode on the repository Divers; returns the mode's composite. */
	static Composite mode(HGFindSelectItemType type) {
		new HGFindUniverseAction().selectTab(type, null);
		// The cast assumes the find universe is the loaded one, which selectTab has just made it.
		Composite find = ((HGFindComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).getDetailsComposite();
		// The first Table in the details lists the repositories. Selection is sent even if no row
		// reads Divers, and then the selection stays as it was.
		Table table = find(find, Table.class, null);
		for (TableItem item : table.getItems())
			if (item.getText().equals("Divers"))
				table.setSelection(item);
		table.notifyListeners(SWT.Selection, new Event());
		return find;
	}

	/** What the result list shows: its message, or the count and the names per group (in name order). */
	static String result(Composite find) {
		// An empty-list composite replaces the gallery when there is nothing to list or the query
		// is refused, so its label texts are returned instead of a count.
		HGEmptyListComposite empty = find(find, HGEmptyListComposite.class, null);
		if (empty != null) {
			String message = "";
			for (Label label : all(empty, Label.class))
				message += label.getText();
			return message;
		}
		HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
		// The count comes from the bean, not from counting gallery items. With three hits and no
		// grouping the line reads "3 All: doc0 doc1 doc2", where "All" is the groupall message.
		String line = bean.getWrapMaxNumber() + "";
		for (GalleryItem group : find(find, Gallery.class, null).getItems()) {
			line += " " + group.getText() + ":";
			List<String> names = new ArrayList<String>();
			for (GalleryItem item : group.getItems())
				names.add(" " + WrapUtils.getWrapFileName((HGWrapPreview) item.getData(), WrapUtils.getFileNameTagRef(bean.getRepository())));
			// Sorting within each group keeps the line independent of the gallery's display order.
			Collections.sort(names);
			line += String.join("", names);
		}
		return line;
	}

	static String search(Composite find) {
		// The button is found by its localized label, so the bundle key must match the shown text.
		click(find, Messages.getString("find.findsimple.button.search"));
		return result(find);
	}

	/** Client: stores doc0..doc2, then runs simple, advanced and full-text searches and changes grouping and view. */
	public static class Probe {
		/**
		 * Each print adds one line to the test's expected list, so the order of the four ui blocks
		 * matters.
		 */
		public static void main(final String[] args) {
			start(() -> {
				logon(null, null);
				mainWindow();
				HGUniverseBar bar = ValvaLor.getHG().getUI().getUniverseBar();
				universe(bar.getConsultTab());
				ui(() -> { ConsultTest.select("Divers"); return null; });
				File dir = Files.createTempDirectory("find").toFile();
				// apple appears in doc0 and doc1 and zeppelin only in doc2, which gives the
				// full-text counts 2, 1 and 0 for apple, zeppelin and nothing.
				String[] texts = { "apple banana", "cherry apple", "zeppelin durian" };
				for (int i = 0; i < texts.length; i++)
					Files.write(new File(dir, "doc" + i + ".txt").toPath(), texts[i].getBytes());
				ConsultTest.addPath(dir);
				universe(bar.getFindTab());
				// Shifts today by one day in milliseconds. The files are stored today, so before
				// yesterday finds none, after yesterday finds all three, and between tomorrow and
				// tomorrow finds none.
				final Date today = new Date(), yesterday = new Date(today.getTime() - 86400000L), tomorrow = new Date(today.getTime() + 86400000L);
				print(ui(() -> {
					Composite find = mode(HGFindSelectItemType.FIND_SIMPLE);
					Composite name = find(find, FindValueStringComposite.class, null), date = find(find, FindValueDateTimeComposite.class, null);
					String line = search(find);
					// Per the expected output, operator 2 matches "doc1" as a pattern and operator
					// 1 needs an exact name. An empty value is refused with the findtag message.
					row(name, 2, "doc1");
					line += "; like " + search(find);
					row(name, 1, "doc2");
					line += "; equal " + search(find);
					row(name, 2, "");
					line += "; " + search(find);
					// Operator 0 with no values clears the name filter, so the date row alone
					// decides the next searches.
					row(name, 0);
					row(date, 1, today);
					line += "; today " + search(find);
					row(date, 2, yesterday);
					line += "; before " + search(find);
					row(date, 3, yesterday);
					line += "; after " + search(find);
					row(date, 4, tomorrow, tomorrow);
					return line + "; between " + search(find);
				}));
				print(ui(() -> {
					Composite find = mode(HGFindSelectItemType.FIND_ADVANCE);
					FindQueryBlocComposite root = find(find, FindQueryBlocComposite.class, null);
					// Adds a second tag row. Two names under the default link match nothing ("and
					// 0"), and switching the bloc combo to index 1 finds doc0 and doc2 ("or 2").
					root.addElement();
					List<FindQueryTagComposite> rows = all(root, FindQueryTagComposite.class);
					row(rows.get(0), 1, "doc0");
					row(rows.get(1), 1, "doc2");
					String line = "and " + search(find);
					select(find(root, Combo.class, null), 1);
					line += "; or " + search(find);
					// createBloc adds a third tag row. Its tag combo is set to entry 1, whose
					// editors must be DateTime fields because row fills them from Date values.
					root.createBloc();
					FindQueryTagComposite date = all(root, FindQueryTagComposite.class).get(2);
					select(find(date, Combo.class, null), 1);
					row(date, 4, yesterday, tomorrow);
					line += "; (or) and between " + search(find);
					row(date, 2, yesterday);
					line += "; (or) and before " + search(find);
					// Emptying the first row's value makes the whole query incomplete, and the
					// result is the query message.
					row(all(root, FindQueryTagComposite.class).get(0), 2, "");
					return line + "; " + search(find);
				}));
				print(ui(() -> {
					Composite find = mode(HGFindSelectItemType.FIND_FULLTEXT);
					Text query = find(find, Text.class, null);
					String line = "";
					for (String word : new String[] { "apple", "zeppelin", "nothing" }) {
						query.setText(word);
						// DefaultSelection is the event Enter sends in a Text, so it starts the
						// full-text search. The table cell read after it shows the hit count, as
						// in "( 2 )".
						query.notifyListeners(SWT.DefaultSelection, new Event());
						line += word + " " + result(find) + " " + find(find, Table.class, null).getItem(2).getText(1) + "; ";
					}
					return line;
				}));
				print(ui(() -> {
					Composite find = mode(HGFindSelectItemType.FIND_SIMPLE);
					search(find);
					String line = "";
					for (Label page : all(find, Label.class))
						if (page.getVisible() && page.getText().trim().matches("[<>0-9]+"))
							line += page.getText().trim();
					MenuItem[] menu = find(find, Gallery.class, null).getMenu().getItems();
					// Per the expected output, the first of these items groups by file name
					// ("doc0: doc0 …") and the second groups by year.
					for (MenuItem group : Arrays.asList(menu[5].getMenu().getItem(2), menu[5].getMenu().getItem(3).getMenu().getItem(3))) {
						group.setSelection(true);
						group.notifyListeners(SWT.Selection, new Event());
						line += "; " + result(find);
					}
					for (MenuItem view : menu[2].getMenu().getItems())
						if (!view.getText().isEmpty()) {
							view.setSelection(true);
							view.notifyListeners(SWT.Selection, new Event());
							line += "; " + find(find, Gallery.class, null).getItemRenderer().getClass().getSimpleName() + " "
									+ ValvaLor.getHGBean().getUserConnectedBean().getConfig().getTableViewMode(HGTableType.FIND_DOCUMENT_TABLE);
						}
					return line;
				}));
			});
		}
	}

	@Test
	public void simpleAdvancedFulltextPagesGroupsViews() throws Exception {
		// The client needs an X display, so the test is skipped rather than failed when DISPLAY is
		// unset.
		Assume.assumeNotNull(System.getenv("DISPLAY"));
		List<String> lines = run(install("Family", ""), Probe.class);
		String all = Messages.getString("msg.documentlist.groupall") + ":";
		assertEquals(Arrays.asList(
				"3 " + all + " doc0 doc1 doc2; like 1 " + all + " doc1; equal 1 " + all + " doc2; " + Messages.getString("msg.verify.findtag.complet", "Nom du fichier")
						+ "; today 3 " + all + " doc0 doc1 doc2; before 0 " + all + "; after 3 " + all + " doc0 doc1 doc2; between 0 " + all,
				"and 0 " + all + "; or 2 " + all + " doc0 doc2; (or) and between 2 " + all + " doc0 doc2; (or) and before 0 " + all + "; "
						+ Messages.getString("msg.verify.query.complet"),
				"apple 2 " + all + " doc0 doc1 ( 2 ); zeppelin 1 " + all + " doc2 ( 1 ); nothing 0 " + all + " ( 0 ); ",
				"<1>; 3 doc0: doc0 doc1: doc1 doc2: doc2; 3 " + new java.text.SimpleDateFormat("yyyy").format(new Date()) + ": doc0 doc1 doc2"
						+ "; DefaultGalleryItemRenderer TABLE_VIEW_MODE_VERYHIGH; DefaultGalleryItemRenderer TABLE_VIEW_MODE_HIGH"
						+ "; DefaultGalleryItemRenderer TABLE_VIEW_MODE_MEDIUM; ListItemRenderer TABLE_VIEW_MODE_LOW; ListItemRenderer TABLE_VIEW_MODE_MOSAIQUE"),
				lines);
	}
}
