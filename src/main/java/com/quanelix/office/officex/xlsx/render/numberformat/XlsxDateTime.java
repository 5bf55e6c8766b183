package com.quanelix.office.officex.xlsx.render.numberformat;

public class XlsxDateTime 
{
}
