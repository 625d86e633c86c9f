package com.lorrerel.profinanceapi.utils;

import java.util.Iterator;

import org.a.c.g;
import org.a.e.b_2;

public class HtmlTableFormatter {
   private StringBuilder headerRow(g table) {
      StringBuilder headerRow = new StringBuilder();
      b_2 headElements = table.a("td");
      if(!headElements.isEmpty()) {
         headerRow.append("<tr>");
         Iterator iterator = headElements.iterator();

         while(iterator.hasNext()) {
            g head = (g)iterator.next();
            headerRow.append("<th>");
            headerRow.append(head.l());
            headerRow.append("</th>");
         }

         headerRow.append("</tr>");
      }

      return headerRow;
   }

   private StringBuilder buildBody(b_2 rows) {
      StringBuilder body = new StringBuilder();
      if(!rows.isEmpty()) {
         body.append("<tr>");
         Iterator rowIterator = rows.iterator();

         while(rowIterator.hasNext()) {
            g row = (g)rowIterator.next();
            body.append("<tr>");
            b_2 headElements = row.a("td");
            if(!headElements.isEmpty()) {
               Iterator cellIterator = headElements.iterator();

               while(cellIterator.hasNext()) {
                  g head = (g)cellIterator.next();
                  body.append("<td>");
                  body.append(head.l());
                  body.append("</td>");
               }
            }

            body.append("</tr>");
         }

         body.append("</tr>");
      }

      return body;
   }

   public String toStyledHtml(String rawHtml) {
      org.a.c.e document = org.a.a_2.a(rawHtml, "", org.a.d.e.b());
      StringBuilder styledHtml = new StringBuilder("<link rel=\"stylesheet\" type=\"text/css\" href=\"brokerMessageStyle.css\" /> <html> <body>");
      b_2 tables = document.a("table");
      if(!tables.isEmpty()) {
         Iterator iterator = tables.iterator();

         while(iterator.hasNext()) {
            g table = (g)iterator.next();
            styledHtml.append("<table>");
            styledHtml.append(this.headerRow(table.a("th").get(0)));
            styledHtml.append(this.buildBody(table.a("tr")));
            styledHtml.append("</table>");
         }
      }

      styledHtml.append("</body> </html>");
      return styledHtml.toString();
   }
}
