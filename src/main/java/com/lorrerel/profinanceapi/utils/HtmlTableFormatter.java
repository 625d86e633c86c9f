/*
 * Rebuilds every table in an HTML fragment as bare markup that keeps only cell text, wrapped in a
 * page that links a stylesheet. toStyledHtml parses the input with jsoup, then for each table puts
 * all its header cells into one leading row through headerRow and copies each row's data cells
 * through buildBody. Attributes, inner tags and any content outside tables are dropped.
 */
package com.lorrerel.profinanceapi.utils;

import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class HtmlTableFormatter {
   /**
    * Gathers every th anywhere under the table into a single row; when there are none, the builder
    * stays empty and nothing is added.
    */
   private StringBuilder headerRow(Element table) {
      StringBuilder headerRow = new StringBuilder();
      Elements headElements = table.select("th");
      if(!headElements.isEmpty()) {
         headerRow.append("<tr>");
         Iterator iterator = headElements.iterator();

         while(iterator.hasNext()) {
            Element head = (Element)iterator.next();
            headerRow.append("<th>");
            headerRow.append(head.text());
            headerRow.append("</th>");
         }

         headerRow.append("</tr>");
      }

      return headerRow;
   }

   private StringBuilder buildBody(Elements rows) {
      StringBuilder body = new StringBuilder();
      if(!rows.isEmpty()) {
         Iterator rowIterator = rows.iterator();

         while(rowIterator.hasNext()) {
            Element row = (Element)rowIterator.next();
            body.append("<tr>");
            // A row that holds only th cells, such as a header row, still produces an empty
            // <tr></tr> here.
            Elements cellElements = row.select("td");
            if(!cellElements.isEmpty()) {
               Iterator cellIterator = cellElements.iterator();

               while(cellIterator.hasNext()) {
                  Element cell = (Element)cellIterator.next();
                  body.append("<td>");
                  body.append(cell.text());
                  body.append("</td>");
               }
            }

            body.append("</tr>");
         }
      }

      return body;
   }

   public String toStyledHtml(String rawHtml) {
      Document document = Jsoup.parse(rawHtml, "", Parser.htmlParser());
      StringBuilder styledHtml = new StringBuilder("<link rel=\"stylesheet\" type=\"text/css\" href=\"brokerMessageStyle.css\" /> <html> <body>");
      Elements tables = document.select("table");
      if(!tables.isEmpty()) {
         Iterator iterator = tables.iterator();

         while(iterator.hasNext()) {
            Element table = (Element)iterator.next();
            styledHtml.append("<table>");
            styledHtml.append(this.headerRow(table));
            // select also matches rows of nested tables, so their cells are copied again at this
            // level.
            styledHtml.append(this.buildBody(table.select("tr")));
            styledHtml.append("</table>");
         }
      }

      styledHtml.append("</body> </html>");
      return styledHtml.toString();
   }
}
