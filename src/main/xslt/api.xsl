<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns an API_WRAPPER into a DITA reference topic. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes"/>
  <!-- The converter reads the GUID and title names without regard to case, and so does this. -->
  <xsl:variable name="lower" select="'abcdefghijklmnopqrstuvwxyz'"/>
  <xsl:variable name="upper" select="'ABCDEFGHIJKLMNOPQRSTUVWXYZ'"/>
  <xsl:template match="/API_WRAPPER">
    <reference id="{*[translate(name(), $lower, $upper) = 'APIGUID']}">
      <title><xsl:value-of select="*[translate(name(), $lower, $upper) = 'APITITLE']"/></title>
      <refbody>
        <xsl:for-each select="*[not(translate(name(), $lower, $upper) = 'APIGUID' or translate(name(), $lower, $upper) = 'APITITLE')]">
          <section>
            <title><xsl:value-of select="name()"/></title>
            <xsl:copy-of select="node()"/>
          </section>
        </xsl:for-each>
      </refbody>
    </reference>
  </xsl:template>
</xsl:stylesheet>
