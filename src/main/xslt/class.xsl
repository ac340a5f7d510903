<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a CLASS_WRAPPER into a DITA reference topic that links to the file's API topics. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes"/>
  <!-- The converter reads the GUID and title names without regard to case, and so does this. -->
  <xsl:variable name="lower" select="'abcdefghijklmnopqrstuvwxyz'"/>
  <xsl:variable name="upper" select="'ABCDEFGHIJKLMNOPQRSTUVWXYZ'"/>
  <xsl:template match="/CLASS_WRAPPER">
    <reference id="{*[translate(name(), $lower, $upper) = 'CLASSGUID']}">
      <title><xsl:value-of select="*[translate(name(), $lower, $upper) = 'CLASSTITLE']"/></title>
      <refbody>
        <xsl:for-each select="*[not(translate(name(), $lower, $upper) = 'CLASSGUID' or translate(name(), $lower, $upper) = 'CLASSTITLE' or self::API_WRAPPER)]">
          <section>
            <title><xsl:value-of select="name()"/></title>
            <xsl:copy-of select="node()"/>
          </section>
        </xsl:for-each>
      </refbody>
      <xsl:if test="API_WRAPPER">
        <related-links>
          <xsl:for-each select="API_WRAPPER">
            <link href="{@APIFILENAME}"/>
          </xsl:for-each>
        </related-links>
      </xsl:if>
    </reference>
  </xsl:template>
</xsl:stylesheet>
